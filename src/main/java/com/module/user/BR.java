package com.module.user;

/** Variable ids of the user module's data binding layouts, as DataBinderMapperImpl names them. */
public class BR {
  public static final int _all = 0;

  public static final int ordersViewModel = 1;

  public static final int aboutViewModel = 2;

  public static final int taskCallNewVipViewModel = 3;

  public static final int settingViewModel = 4;

  public static final int registerViewModel = 5;

  public static final int labelViewModel = 6;

  public static final int meViewModel = 7;
}
