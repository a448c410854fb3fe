/*
 * Launches MaskLayerActivity, a blank activity, with two callbacks attached: one run when it
 * starts and one that receives its activity results. Callback objects cannot travel inside an
 * Intent, so show stores them in GlobalObjectContainer under random keys and puts only the keys in
 * the intent; the activity looks them up by those keys.
 */
package com.fennevio.app.lmsalibrary.ui;

import android.content.Context;
import android.content.Intent;

import com.fennevio.app.lmsalibrary.util.GlobalObjectContainer;

import java.util.UUID;

/**
 *遮罩层
 */
public class MaskLayer {

    /**
     *Activity create时回调函数
     */
    MaskLayerActivity.IOnCreateCallback mOnCreateCallback;

    public MaskLayerActivity.IOnCreateCallback getOnCreateCallback() {
        return mOnCreateCallback;
    }

    public void setOnCreateCallback( MaskLayerActivity.IOnCreateCallback OnCreateCallback) {
        this.mOnCreateCallback = OnCreateCallback;
    }

    /**
     *接收Activity OnActivityResult回调
     */
    MaskLayerActivity.IOnActivityResultCallback mOnActivityResultCallback;

    public MaskLayerActivity.IOnActivityResultCallback getOnActivityResultCallback() {
        return mOnActivityResultCallback;
    }

    public void setOnActivityResultCallback(MaskLayerActivity.IOnActivityResultCallback OnActivityResultCallback) {
        this.mOnActivityResultCallback = OnActivityResultCallback;
    }

    /**
     * 创建一个针对MaskLayerActivity的Intent对象
     * @param context 创建Intent的上下文
     * @return 创建的Intent
     */
    public static Intent newIntent(Context context) {
        // The intent has no extras yet; show adds the callback keys, so hand it to show rather
        // than starting it directly.
        Intent intent = new Intent(context, MaskLayerActivity.class);
        return intent;
    }

    /**
     * 显示遮罩层
     * @param context 显示遮罩的上下文
     * @param intent 用于启动Activity的Intent
     */
    public void show(Context context, Intent intent) {
        // Each show call draws fresh UUIDs, so masks shown one after another do not overwrite each
        // other's callbacks; the callbacks are read at this point, so setters called after show do
        // not reach this launch.
        String onCreateCallbackKey = UUID.randomUUID().toString();
        intent.putExtra(MaskLayerActivity.ON_CREATE_CALLBACK_KEY, onCreateCallbackKey);
        GlobalObjectContainer.getInstance().register(onCreateCallbackKey, this.getOnCreateCallback());

        String onActivityResultCallbackKey = UUID.randomUUID().toString();
        intent.putExtra(MaskLayerActivity.ON_ON_ACTIVITY_RESULT_KEY, onActivityResultCallbackKey);
        GlobalObjectContainer.getInstance().register(onActivityResultCallbackKey, this.getOnActivityResultCallback());

        context.startActivity(intent);
    }


}
