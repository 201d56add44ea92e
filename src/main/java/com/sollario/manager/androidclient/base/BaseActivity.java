/*
 * Gives activities a shared frame: onCreate installs a base layout holding a title bar and a
 * ViewStub, and the overridden setContentView(int) inflates each subclass's layout into that stub
 * instead of replacing the window content. The title helpers write to the base layout's title
 * views. The dialog helpers show one-off tip dialogs or a single reused progress dialog.
 * Subclasses must call super.onCreate before setContentView, because the stub is looked up there.
 */
package com.sollario.manager.androidclient.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.utils.StatusBarUtil;
import com.sollario.manager.androidclient.views.widget.SimpleTipDialog;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    /**
     * Built by the first showProgress call and reused afterwards, so repeated calls update one
     * dialog rather than stacking several.
     */
    private SimpleTipDialog mSimpleProgress;

    private ViewStub viewStub;
    private TextView mTitleTV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through super so the base frame is set by AppCompatActivity; the overridden method
        // would try to inflate into a stub that has not been found yet.
        super.setContentView(R.layout.activity_base);
        initView();
    }
    protected void setStatusBar(){
        StatusBarUtil.setColor(this,getResources().getColor(R.color.white_c));
    }

    private void initView() {

        viewStub = findViewById(R.id.vs_main);
        mTitleTV = findViewById(R.id.tv_title);

    }

    @Override
    public void setContentView(int layoutResID) {
        // viewStub stays null until onCreate has run, so a call made before super.onCreate
        // silently shows nothing. A ViewStub can be inflated only once, so a second call throws
        // IllegalStateException.
        if(null != viewStub) {
            viewStub.setLayoutResource(layoutResID);
            viewStub.inflate();
        }
    }

    public void setTitle(String title) {
        if(null != mTitleTV){
            mTitleTV.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getResources().getString(titleId));
    }

    public void showDialogMsg(@StringRes int messageId, boolean isOk) {
        showDialogMsg(getString(messageId), isOk);
    }
    /**
     * Unlike setTitle, this assumes tv_title, title_line and iv_back all exist in the current
     * layout and throws NullPointerException otherwise; it also makes the back view close the
     * activity.
     */
    public void initTitle(final String title, boolean hasLine) {
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(title);

        View line = findViewById(R.id.title_line);
        line.setVisibility(hasLine ? View.VISIBLE : View.GONE);

        View backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        });
    }

    public void setTitleVisible(boolean flag) {
        View titleLayout = findViewById(R.id.titleLayout);
        titleLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
    }
    public void initTitle(int title) {
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(title);

        View backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        });
    }
    /**
     * Each call builds a new dialog; isOk true shows the home_search icon, false the home_message
     * icon.
     */
    public void showDialogMsg(final String message, boolean isOk) {
        final SimpleTipDialog mSimpleDialog = new SimpleTipDialog
                .Builder(this)
                .setMsg(message)
                .setDrawableResId(isOk ? R.mipmap.home_search : R.mipmap.home_message)
                .build();
        mSimpleDialog.show();
    }

    public void showProgress() {
        if (null == mSimpleProgress) {
            mSimpleProgress = new SimpleTipDialog
                    .Builder(this)
                    .build();
        }
        // The message is reset on every call because showProgress(String) may have left a
        // different one on the shared dialog.
        mSimpleProgress.setMsg("正在加载");
        mSimpleProgress.showProgress();
        mSimpleProgress.show();

    }
    public void showProgress(String msg) {
        if (null == mSimpleProgress) {
            mSimpleProgress = new SimpleTipDialog
                    .Builder(this)
                    .build();
        }
        mSimpleProgress.setMsg(msg);
        mSimpleProgress.showProgress();
        mSimpleProgress.show();
    }

    public void dismissProgress() {
        // The isShowing check makes this harmless to call when no progress was ever shown.
        if (mSimpleProgress != null && mSimpleProgress.isShowing()) {
            mSimpleProgress.dismiss();
        }
    }

    /**
     * The View argument is ignored; the (View) signature matches what an XML onClick attribute
     * invokes.
     */
    public void finish(View view) {
        finish();
    }
}
