/*
 * Hosts PrivatePhotoFragment in a container, passing on the user id from the launching intent.
 * createIntent stores the id under "userId", and onCreate copies it into the fragment's arguments.
 */
package com.module.user.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.sollelix.android.common.delegate.BaseActivity
import com.module.user.R

class PrivatePhotoAty : BaseActivity(){

    companion object{
        fun createIntent(ctx : Context,userId:Int):Intent{
            val intent =Intent(ctx,PrivatePhotoAty::class.java)
            intent.putExtra("userId",userId)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acty_private_photo)
        val privatePhotoFragment = PrivatePhotoFragment()
        val bundle = Bundle()
        // A missing extra gives 0. The fragment and its arguments are built on every create, even
        // when the fragment is not added.
        bundle.putInt("userId",intent?.getIntExtra("userId",0)!!)
        privatePhotoFragment.arguments = bundle
        // The fragment is added on first create only; after recreation the restored one is kept.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container,privatePhotoFragment).commitAllowingStateLoss()
        }
    }
}
