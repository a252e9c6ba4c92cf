/*
 * Shared base for the screens: a LoadDialog built in onCreate, a short-toast helper and a typed
 * accessor for the App object. A subclass must call super.onCreate before it touches
 * loadingDialog.
 */
package com.fennetra.cn.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.fennetra.cn.myapplication.App;
import com.fennetra.cn.myapplication.widget.LoadDialog;

/**
 * Base of the app's screens: a short toast, the application object and one loading dialog that
 * a subclass may show and dismiss.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created in onCreate, so it is there for any subclass code that runs after super.onCreate.
     */
    protected LoadDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadDialog(this);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public App getApp() {
        // The cast assumes App is the application class the process runs with; with any other
        // class it throws ClassCastException.
        return (App) getApplication();
    }
}
