package com.module.match;

import android.app.Application;

import com.sollelix.android.arouter.base.ModuleInitializer;

/** Start-up of the match module: it needs no early work. */
public class MatchModuleInit implements ModuleInitializer {
    @Override
    public boolean onInitAhead(Application application) {
        return false;
    }

    @Override
    public boolean onInitLow(Application application) {
        return false;
    }
}
