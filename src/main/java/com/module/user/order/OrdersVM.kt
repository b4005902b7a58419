/*
 * Declares a view model that adds nothing to BaseViewModel.
 */
package com.module.user.order

import android.app.Application
import com.sollelix.android.common.mvvm.base.BaseViewModel

class OrdersVM(app: Application) : BaseViewModel<Any>(app){

}
