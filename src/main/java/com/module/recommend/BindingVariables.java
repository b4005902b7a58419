package com.module.recommend;

/** Binding variable ids of this module's layouts; they equal the app's BR ids. */
public final class BindingVariables {
    public static final int viewModel = 2;
    public static final int recommendViewModel = 3;
    public static final int conditionViewModel = 4;
    public static final int greetingWordEditViewModel = 5;
    public static final int hotViewModel = 6;

    private BindingVariables() {
    }
}
