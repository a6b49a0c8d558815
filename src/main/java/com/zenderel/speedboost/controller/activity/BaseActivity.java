/*
 * Base activity that wraps every subclass's base context with CalligraphyContextWrapper, so views
 * the activity inflates get the library's font handling. The persistable-bundle onCreate overload
 * only forwards to the superclass.
 */
package com.zenderel.speedboost.controller.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState,
                         PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

}
