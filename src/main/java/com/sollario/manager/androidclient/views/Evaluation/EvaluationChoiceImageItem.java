/*
 * A composite item that shows one chosen image with a delete button beside it. The constructor
 * inflates the layout, looks up both child image views and makes this item their click listener.
 * onClick forwards each tap to the OnChildClickListener, so a listener has to be set before the
 * first tap arrives. setImage keeps the path and uri on the item and shows the picture.
 */
package com.sollario.manager.androidclient.views.Evaluation;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.sollario.manager.androidclient.R;

public class EvaluationChoiceImageItem extends RelativeLayout implements View.OnClickListener {

    private ImageView commentIMGIV;
    private ImageView commentIMGDeleteIV;
    private Context mContext;
    /**
     * Both callbacks receive this whole item, not the tapped child, so a handler can tell which
     * item was hit and read its tags.
     */
    public interface OnChildClickListener {
        void onDeleteImageClick(View view);
        void onImageClick(View view);
    }

    private OnChildClickListener onChildClickListener;

    public OnChildClickListener getOnChildClickListener() {
        return onChildClickListener;
    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    public EvaluationChoiceImageItem(Context context) {
        this(context, null);
    }

    public EvaluationChoiceImageItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * inflate attaches the layout to this item, so it has to run before initView, whose
     * findViewById only searches inflated children; the listeners are wired only after both views
     * are found.
     */
    public EvaluationChoiceImageItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        inflate(context, R.layout.view_evaluationchoicwimageitem, this);
        initView();
        initListener();
    }

    private void initListener() {
        commentIMGIV.setOnClickListener(this);
        commentIMGDeleteIV.setOnClickListener(this);
    }

    private void initView() {
        commentIMGIV = findViewById(R.id.commentIMGIV);
        commentIMGDeleteIV = findViewById(R.id.commentIMGDeleteIV);
    }

    /**
     * The tags are keyed by resource ids, so a callback handler can read the path and uri back
     * from the item it is given.
     */
    public void setImage(String imagePath, Uri uri) {
        setTag(R.id.tag_absolute_path, imagePath);
        setTag(R.id.tag_uri, uri);

        // The chosen image is on the device, so it is loaded from its uri.
        Glide.with(mContext)
                .load(uri)
                .into(commentIMGIV);
    }

    @Override
    public void onClick(View v) {
        // Only the two child ids are handled; any other id is ignored.
        switch (v.getId()) {
            case R.id.commentIMGDeleteIV:
                onChildClickListener.onDeleteImageClick(this);
                break;
            case R.id.commentIMGIV:
                onChildClickListener.onImageClick(this);
                break;
            default:
                break;
        }
    }
}
