/*
 * Wraps PictureSelector into app-wide entry points: three camera calls that build their own
 * requests, and four picker calls that all funnel into openGallery so the picker behaves the same
 * everywhere. Every request carries the audio-record intercept, the sandbox copy engine and the
 * permission-description listener, and the intercept in turn relies on startRecordSoundAction and
 * the banner helpers. Banners are plain views tagged TAG_EXPLAIN_VIEW that
 * addPermissionDescription adds and removePermissionDescription finds again, so each add needs a
 * matching remove on the same container. The camera intercept uses the SimpleX listeners and the
 * Sandbox folder, and both getSandbox methods create their folder on first use.
 */
package com.belratro.jiechuang.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.aries.ui.util.StatusBarUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.luck.lib.camerax.CameraImageEngine;
import com.luck.lib.camerax.SimpleCameraX;
import com.luck.lib.camerax.listener.OnSimpleXPermissionDeniedListener;
import com.luck.lib.camerax.listener.OnSimpleXPermissionDescriptionListener;
import com.luck.lib.camerax.permissions.SimpleXPermissionUtil;
import com.luck.lib.camerax.utils.DensityUtil;
import com.luck.picture.lib.animators.AnimationType;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.dialog.RemindDialog;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnCameraInterceptListener;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnPermissionDescriptionListener;
import com.luck.picture.lib.interfaces.OnRecordAudioInterceptListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.language.LanguageConfig;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.permissions.PermissionConfig;
import com.luck.picture.lib.permissions.PermissionResultCallback;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.utils.SandboxTransformUtils;
import com.luck.picture.lib.utils.ToastUtils;
import com.luck.picture.lib.widget.MediumBoldTextView;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.custom.GlideEngine;

import java.io.File;
import java.util.List;

/**
 * Builds PictureSelector requests that share this app's intercept listeners, sandbox copying and
 * permission banners. It also holds the recorder hook that those requests call back into, and a
 * camera hook.
 */
public class PictureSelectUtil {

    /**
     * The result goes back through forResultActivity, so the caller reads it in the activity's
     * onActivityResult under requestCode. Unlike the video and audio variants, it sets no audio
     * output folder and leaves original control at the library default.
     */
    public static void openCameraImage(Activity activity, int requestCode) {
        PictureSelector.create(activity)
                .openCamera(SelectMimeType.ofImage())
                .setRecordAudioInterceptListener(new MeOnRecordAudioInterceptListener())
                .setSandboxFileEngine(new MeSandboxFileEngine())
                .setPermissionDescriptionListener(new MeOnPermissionDescriptionListener())
                .forResultActivity(requestCode);
    }

    /**
     * setOutputAudioDir points at the Sound folder from getSandboxAudioOutputPath, which creates
     * that folder while this request is being built.
     */
    public static void openCameraVideo(Context context, int requestCode) {
        PictureSelector.create(context)
                .openCamera(SelectMimeType.ofVideo())
                .setRecordAudioInterceptListener(new MeOnRecordAudioInterceptListener())
                .setSandboxFileEngine(new MeSandboxFileEngine())
                .isOriginalControl(true)
                .setPermissionDescriptionListener(new MeOnPermissionDescriptionListener())
                .setOutputAudioDir(getSandboxAudioOutputPath(context))
                .forResultActivity(requestCode);
    }

    /**
     * This uses the same settings as openCameraVideo but with the audio mime type, so the capture
     * step is a recording, which the library routes through MeOnRecordAudioInterceptListener and
     * so through the system recorder.
     */
    public static void openAudio(Context context, int requestCode) {
        PictureSelector.create(context)
                .openCamera(SelectMimeType.ofAudio())
                .setRecordAudioInterceptListener(new MeOnRecordAudioInterceptListener())
                .setSandboxFileEngine(new MeSandboxFileEngine())
                .isOriginalControl(true)
                .setPermissionDescriptionListener(new MeOnPermissionDescriptionListener())
                .setOutputAudioDir(getSandboxAudioOutputPath(context))
                .forResultActivity(requestCode);
    }

    /**
     * Forwards to openGallery with image-only flags. Example: selectMode SINGLE with maxSelectNum
     * 9 gives maxNum 1, while MULTIPLE with 9 keeps 9. The video limit is fixed at 0 and no
     * preselected items are passed.
     */
    public static void chooseImage(Context context,
                                   int selectMode,
                                   boolean isCamera,
                                   int maxSelectNum,
                                   boolean isGif,
                                   ActivityResultLauncher<Intent> launcher,
                                   OnResultCallbackListener<LocalMedia> listener,
                                   int requestCode) {
        // 仅多选模式下使用传入的最大数量
        int maxNum = selectMode == SelectModeConfig.MULTIPLE ? maxSelectNum : 1;
        // Positional flags in openGallery order: time axis on, sandbox-dir shortcut off, paging
        // on, original control on, camera entry from isCamera, click sound on, sliding select on,
        // mixed video/image off, full-screen and zoom preview on, image preview on, video and
        // audio preview off, max-count mask on, direct single return off.
        openGallery(context, SelectMimeType.ofImage(), selectMode, true,
                false, true, true, isCamera, true,
                true, false, true, true, true, false, false, true, false,
                maxNum, 0, AnimationType.DEFAULT_ANIMATION, isGif, null, launcher, listener, requestCode);
    }

    public static void chooseAudio(Context context,
                                   int selectMode,
                                   boolean isCamera,
                                   int maxSelectNum,
                                   ActivityResultLauncher<Intent> launcher,
                                   OnResultCallbackListener<LocalMedia> listener,
                                   int requestCode) {
        // 仅多选模式下使用传入的最大数量
        int maxNum = selectMode == SelectModeConfig.MULTIPLE ? maxSelectNum : 1;
        // Passes the same flag row as chooseImage, so audio preview stays off here. GIF is forced
        // off and the video limit is 0.
        openGallery(context, SelectMimeType.ofAudio(), selectMode, true,
                false, true, true, isCamera, true,
                true, false, true, true, true, false, false, true, false,
                maxNum, 0, AnimationType.DEFAULT_ANIMATION, false, null, launcher, listener, requestCode);
    }

    public static void chooseVideo(Context context,
                                   int selectMode,
                                   boolean isCamera,
                                   int maxSelectNum,
                                   ActivityResultLauncher<Intent> launcher,
                                   OnResultCallbackListener<LocalMedia> listener,
                                   int requestCode) {
        // 仅多选模式下使用传入的最大数量
        int maxNum = selectMode == SelectModeConfig.MULTIPLE ? maxSelectNum : 1;
        // Only the preview flags differ from chooseImage: image preview is off and video preview
        // is on. The video limit gets the raw maxSelectNum rather than maxNum, so SINGLE with 5
        // gives a total limit of 1 and a video limit of 5.
        openGallery(context, SelectMimeType.ofVideo(), selectMode, true,
                false, true, true, isCamera, true,
                true, false, true, true, false, true, false, true, false,
                maxNum, maxSelectNum, AnimationType.DEFAULT_ANIMATION, false, null, launcher, listener, requestCode);
    }

    public static void chooseImageAndVideo(Context context,
                                           int selectMode,
                                           boolean isCamera,
                                           boolean isWithSelectVideoImage,
                                           int maxSelectNum,
                                           int maxVideoSelectNum,
                                           boolean isGif,
                                           ActivityResultLauncher<Intent> launcher,
                                           OnResultCallbackListener<LocalMedia> listener,
                                           int requestCode) {
        // 仅多选模式下使用传入的最大数量
        int maxNum = selectMode == SelectModeConfig.MULTIPLE ? maxSelectNum : 1;
        // Image and video preview are both on, and mixing follows isWithSelectVideoImage.
        // maxVideoSelectNum is passed unchanged in every mode, so in single mode only the total
        // limit drops to 1.
        openGallery(context, SelectMimeType.ofAll(), selectMode, true,
                false, true, true, isCamera, true,
                true, isWithSelectVideoImage, true, true, true, true, false, true, false,
                maxNum, maxVideoSelectNum, AnimationType.DEFAULT_ANIMATION, isGif, null, launcher,
                listener, requestCode);
    }

    /**
     * 打开相册选择资源
     *
     * @param context                   上下文对象
     * @param chooseMode                选择的资源类型
     * @param selectMode                资源选择模式
     * @param isDisplayTimeAxis         相册列表是否展示从新到旧的时间轴模式,需要设置支持显示相机以及全部和相册分类为全部才有效
     * @param isOnlyObtainSandboxDir    仅Android R + 录音生效，是否直接获取公共目录下的录音文件，而无需借助系统返回Uri再复制到App的私有目录中
     * @param isPageStrategy            是否开启分页策略
     * @param isOriginalControl         是否开启原始图像按钮控制，针对开启了压缩或裁剪有效
     * @param isDisplayCamera           是否显示拍照入口
     * @param isOpenClickSound          是否开启点击声音
     * @param isFastSlidingSelect       是否开启滑动选择功能
     * @param isWithSelectVideoImage    视频和图片能否一起选择
     * @param isPreviewFullScreenMode   预览图片是否显示全屏模式
     * @param isPreviewZoomEffect       预览图片时 是否增加一个收缩动画效果
     * @param isPreviewImage            是否可预览图片
     * @param isPreviewVideo            是否可预览视频
     * @param isPreviewAudio            是否可预览音频
     * @param isMaxSelectEnabledMask    选择到最大数量时是否显示勾选遮罩
     * @param isDirectReturnSingle      在单选情况下且只需要一个资源类型时是否开启选择完后自动返回数据
     * @param maxSelectNum              允许选择资源的最大数量
     * @param maxVideoSelectNum         允许选择视频最大数量，视频和图片混选时有效
     * @param recyclerAnimationMode     列表动画效果模式 小于 0 无动画
     * @param isGif                     是否支持Gif格式
     * @param selectedData              已选中的资源
     * @param launcher                  结果启动器，不为空时优先使用
     * @param listener                  结果回调监听器，launcher 为空时使用
     * @param requestCode               launcher 与 listener 均为空时使用的请求码
     */
    @SuppressLint("WrongConstant")
    public static void openGallery(Context context,
                                   int chooseMode,
                                   int selectMode, boolean isDisplayTimeAxis,
                                   boolean isOnlyObtainSandboxDir,
                                   boolean isPageStrategy, boolean isOriginalControl,
                                   boolean isDisplayCamera,
                                   boolean isOpenClickSound, boolean isFastSlidingSelect,
                                   boolean isWithSelectVideoImage,
                                   boolean isPreviewFullScreenMode,
                                   boolean isPreviewZoomEffect,
                                   boolean isPreviewImage, boolean isPreviewVideo,
                                   boolean isPreviewAudio,
                                   boolean isMaxSelectEnabledMask, boolean isDirectReturnSingle,
                                   int maxSelectNum,
                                   int maxVideoSelectNum, int recyclerAnimationMode,
                                   boolean isGif,
                                   List<LocalMedia> selectedData,
                                   ActivityResultLauncher<Intent> launcher,
                                   OnResultCallbackListener<LocalMedia> listener,
                                   int requestCode) {
        // The intercept listener, sandbox engine and permission banner are attached to every
        // gallery call. Recording, file copying and permission text therefore behave the same as
        // in the camera entry points. The language (LanguageConfig.CHINESE) and the GIF/WEBP
        // skip-crop list are fixed for all callers.
        PictureSelectionModel selectionModel = PictureSelector.create(context)
                .openGallery(chooseMode)
                .setSelectorUIStyle(new PictureSelectorStyle())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectionMode(selectMode)
                .isDisplayTimeAxis(isDisplayTimeAxis)
                .isOnlyObtainSandboxDir(isOnlyObtainSandboxDir)
                .isPageStrategy(isPageStrategy)
                .isOriginalControl(isOriginalControl)
                .isDisplayCamera(isDisplayCamera)
                .isOpenClickSound(isOpenClickSound)
                .setLanguage(LanguageConfig.CHINESE)
                .setRecordAudioInterceptListener(new MeOnRecordAudioInterceptListener())
                .setSandboxFileEngine(new MeSandboxFileEngine())
                .isOriginalControl(isOriginalControl)
                .setPermissionDescriptionListener(new MeOnPermissionDescriptionListener())
                .setSkipCropMimeType(PictureMimeType.ofGIF(), PictureMimeType.ofWEBP())
                .isFastSlidingSelect(isFastSlidingSelect)
                .isWithSelectVideoImage(isWithSelectVideoImage)
                .isPreviewFullScreenMode(isPreviewFullScreenMode)
                .isPreviewZoomEffect(isPreviewZoomEffect)
                .isPreviewImage(isPreviewImage)
                .isPreviewVideo(isPreviewVideo)
                .isPreviewAudio(isPreviewAudio)
                .isMaxSelectEnabledMask(isMaxSelectEnabledMask)
                .isDirectReturnSingle(isDirectReturnSingle)
                .setMaxSelectNum(maxSelectNum)
                .setMaxVideoSelectNum(maxVideoSelectNum)
                .setRecyclerAnimationMode(recyclerAnimationMode)
                .isGif(isGif)
                .setSelectedData(selectedData);
        // Exactly one delivery path is used, checked in the order launcher, listener, request
        // code. Example: with both a launcher and a listener, results go to the launcher and the
        // listener is never called.
        if (launcher != null) {
            selectionModel.forResult(launcher);
        } else if (listener != null) {
            selectionModel.forResult(listener);
        } else {
            selectionModel.forResult(requestCode);
        }
    }


    /**
     * Runs when the library needs an audio recording. If RECORD_AUDIO is already granted, it opens
     * the system recorder at once. Otherwise it shows the recording banner, asks for the
     * permission, takes the banner down on either answer, and starts the recorder only when the
     * permission is granted.
     */
    public static class MeOnRecordAudioInterceptListener implements OnRecordAudioInterceptListener {

        @Override
        public void onRecordAudio(Fragment fragment, int requestCode) {
            String[] params = new String[1];
            params[0] = Manifest.permission.RECORD_AUDIO;
            if (PermissionChecker.isCheckSelfPermission(fragment.getContext(), params)) {
                startRecordSoundAction(fragment, requestCode);
            } else {
                // The banner goes up before the request so it is visible while the system dialog
                // is shown. Passing false selects the recording wording and the ConstraintLayout
                // placement under title_bar.
                addPermissionDescription(false, (ViewGroup) fragment.requireView(), params);
                PermissionChecker.getInstance().requestPermissions(fragment, new String[]{Manifest.permission.RECORD_AUDIO},
                        new PermissionResultCallback() {
                            @Override
                            public void onGranted() {
                                removePermissionDescription((ViewGroup) fragment.requireView());
                                startRecordSoundAction(fragment, requestCode);
                            }

                            @Override
                            public void onDenied() {
                                // Nothing is recorded on denial; only the banner is cleared.
                                removePermissionDescription((ViewGroup) fragment.requireView());
                            }
                        });
            }
        }
    }

    /**
     * Links addPermissionDescription to removePermissionDescription. Removal finds the banner by
     * this tag, and findViewWithTag returns a single view, so every added banner needs its own
     * remove call.
     */
    public final static String TAG_EXPLAIN_VIEW = "TAG_EXPLAIN_VIEW";

    /**
     * 跳转到系统录音机录音
     */
    public static void startRecordSoundAction(Fragment fragment, int requestCode) {
        Intent recordAudioIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        // resolveActivity is null when no installed app handles RECORD_SOUND_ACTION. Checking
        // first shows a toast instead of letting startActivityForResult throw. The recording comes
        // back to the fragment's onActivityResult under requestCode.
        if (recordAudioIntent.resolveActivity(fragment.requireActivity().getPackageManager()) != null) {
            fragment.startActivityForResult(recordAudioIntent, requestCode);
        } else {
            ToastUtils.showToast(fragment.getContext(), "系统不支持录音");
        }
    }

    /**
     * Builds a tagged text banner that explains a permission and adds it to viewGroup. Only
     * permissionArray[0] is read, so the array must not be empty, and an array starting with the
     * entry of PermissionConfig.CAMERA gets camera text. Anything that is neither camera nor
     * RECORD_AUDIO gets the storage text. isSimpleXPermission chooses both the microphone or
     * recording wording and the type of layout params.
     */
    public static void addPermissionDescription(boolean isSimpleXPermission, ViewGroup viewGroup, String[] permissionArray) {
        // padding (10dp) goes to the left and right insets and to the side margins; paddingH
        // (15dp) goes to the top and bottom insets.
        int padding = SizeUtils.dp2px(10);
        int paddingH = SizeUtils.dp2px(15);
        MediumBoldTextView tv = new MediumBoldTextView(viewGroup.getContext());
        tv.setTag(TAG_EXPLAIN_VIEW);
        tv.setTextSize(14);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setPadding(padding, paddingH, padding, paddingH);
        String title;
        String content;
        if (TextUtils.equals(permissionArray[0], PermissionConfig.CAMERA[0])) {
            title = "相机权限使用说明";
            content = title + "\n" + "用户app用于拍照/录视频";
        } else if (TextUtils.equals(permissionArray[0], Manifest.permission.RECORD_AUDIO)) {
            if (isSimpleXPermission) {
                title = "麦克风权限使用说明";
                content = title + "\n" + "用户app用于录视频时采集声音";
            } else {
                title = "录音权限使用说明";
                content = title + "\n" + "用户app用于采集声音";
            }
        } else {
            title = "存储权限使用说明";
            content = title + "\n" + "用户app写入/下载/保存/读取/修改/删除图片、视频、文件等信息";
        }
        // The title is the first line of content, so its length marks where the styled part ends.
        // Example: the 8-character camera title gives spans over [0, 8), which leaves the newline
        // and the body at the 14sp base size.
        int titleEnd = title.length();
        SpannableStringBuilder spannable = new SpannableStringBuilder(content);
        // AbsoluteSizeSpan takes pixels by default, which is why 16 is converted with dip2px.
        spannable.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(viewGroup.getContext(), 16)), 0, titleEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(0xff333333), 0, titleEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(spannable);
        Drawable drawable = ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.ps_demo_permission_desc_bg);
        tv.setBackground(drawable);
        if (isSimpleXPermission) {
            // The top margin keeps the banner clear of the status bar.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = StatusBarUtil.getStatusBarHeight();
            layoutParams.leftMargin = padding;
            layoutParams.rightMargin = padding;
            viewGroup.addView(tv, layoutParams);
        } else {
            // These constraints place the banner directly under the sibling with id title_bar and
            // pin its left edge to the parent. They only take effect when viewGroup is a
            // ConstraintLayout that contains title_bar.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topToBottom = R.id.title_bar;
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.leftMargin = padding;
            layoutParams.rightMargin = padding;
            viewGroup.addView(tv, layoutParams);
        }
    }

    /**
     * 权限窗口显示说明
     */
    public static class MeOnPermissionDescriptionListener implements OnPermissionDescriptionListener {

        @Override
        public void onPermissionDescription(Fragment fragment, String[] permissionArray) {
            View rootView = fragment.requireView();
            // A root that is not a ViewGroup cannot hold the banner, so no description is shown in
            // that case.
            if (rootView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) rootView;
                addPermissionDescription(false, viewGroup, permissionArray);
            }
        }

        @Override
        public void onDismiss(Fragment fragment) {
            // Removes the tagged banner that onPermissionDescription placed in the same root.
            ViewGroup rootViewGroup = (ViewGroup) fragment.requireView();
            PictureSelectUtil.removePermissionDescription(rootViewGroup);
        }
    }

    /**
     * Searches rootViewGroup's whole tree for the tag but removes the result from rootViewGroup
     * itself, so it only detaches a banner that is a direct child, which is where
     * addPermissionDescription puts it.
     */
    public static void removePermissionDescription(ViewGroup rootViewGroup) {
        View explainView = rootViewGroup.findViewWithTag(TAG_EXPLAIN_VIEW);
        rootViewGroup.removeView(explainView);
    }

    /**
     * 沙盒路径转换
     */
    public static class MeSandboxFileEngine implements UriToFileTransformEngine {

        @Override
        public void onUriToFileAsyncTransform(Context context, String srcPath, String mineType, OnKeyValueResultCallbackListener call) {
            if (call != null) {
                call.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType));
            }
        }
    }


    /**
     * Adapter for SimpleCameraX. It wraps the single permission in an array and passes true, which
     * gives microphone wording for RECORD_AUDIO and the placement offset below the status bar.
     */
    public static class MeOnSimpleXPermissionDescriptionListener implements OnSimpleXPermissionDescriptionListener {

        @Override
        public void onPermissionDescription(Context context, ViewGroup container, String permission) {
            addPermissionDescription(true, container, new String[]{permission});
        }

        @Override
        public void onDismiss(ViewGroup container) {
            removePermissionDescription(container);
        }
    }

    /**
     * Shown when SimpleCameraX reports a refused permission. RECORD_AUDIO gets the microphone
     * message, and every other permission gets the camera message.
     */
    public static class MeOnSimpleXPermissionDeniedListener implements OnSimpleXPermissionDeniedListener {

        @Override
        public void onDenied(Context context, String permission, int requestCode) {
            RemindDialog dialog;
            if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
                dialog = RemindDialog.buildDialog(context, "缺少麦克风权限\n可能会导致录视频无法采集声音");
            } else {
                dialog = RemindDialog.buildDialog(context, "缺少相机权限\n可能会导致不能使用摄像头功能");
            }
            dialog.setButtonText("去设置");
            dialog.setButtonTextColor(0xff7D7DFF);
            dialog.setContentTextColor(0xff333333);
            dialog.setOnDialogClickListener(view -> {
                // context is cast to Activity, so this listener needs an Activity context. The
                // settings screen is opened with requestCode, and the dialog closes right after.
                SimpleXPermissionUtil.goIntentSetting((Activity) context, requestCode);
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    /**
     * 创建录音文件存储目录
     */
    public static String getSandboxAudioOutputPath(Context context) {
        // Returns the Sound folder under the external files directory with a trailing separator,
        // so callers can append a file name directly. The folder is created only when it does not
        // exist yet.
        File externalFilesDir = context.getExternalFilesDir("");
        File customFile = new File(externalFilesDir.getAbsolutePath(), "Sound");
        if (!customFile.exists()) {
            customFile.mkdirs();
        }
        return customFile.getAbsolutePath() + File.separator;
    }

    /**
     * 创建拍照文件存储目录
     */
    public static String getSandboxCameraOutputPath(Context context) {
        // Same layout as the audio path but with a Sandbox folder; MeOnCameraInterceptListener
        // writes its captures here.
        File externalFilesDir = context.getExternalFilesDir("");
        File customFile = new File(externalFilesDir.getAbsolutePath(), "Sandbox");
        if (!customFile.exists()) {
            customFile.mkdirs();
        }
        return customFile.getAbsolutePath() + File.separator;
    }

    /**
     * When registered, swaps the library camera for SimpleCameraX, which writes captures to the
     * Sandbox directory and uses this class's banner and denial dialog.
     */
    public static class MeOnCameraInterceptListener implements OnCameraInterceptListener {

        @Override
        public void openCamera(Fragment fragment, int cameraMode, int requestCode) {
            SimpleCameraX camera = SimpleCameraX.of();
            camera.setCameraMode(cameraMode);
            // 25 frames per second and a bit rate of 3 * 1024 * 1024 = 3,145,728 set the encoding
            // of recorded clips.
            camera.setVideoFrameRate(25);
            camera.setVideoBitRate(3 * 1024 * 1024);
            // These three toggles enable the record-time display, manual focus and zoom in the
            // camera preview.
            camera.isDisplayRecordChangeTime(true);
            camera.isManualFocusCameraPreview(true);
            camera.isZoomCameraPreview(true);
            camera.setOutputPathDir(getSandboxCameraOutputPath(fragment.getContext()));
            camera.setPermissionDeniedListener(new MeOnSimpleXPermissionDeniedListener());
            camera.setPermissionDescriptionListener(new MeOnSimpleXPermissionDescriptionListener());
            // SimpleCameraX loads its preview images through this Glide-backed engine.
            camera.setImageEngine(new CameraImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    Glide.with(context).load(url).into(imageView);
                }
            });
            // The capture result returns to the fragment under requestCode, and the cameraMode
            // passed in decides the camera mode.
            camera.start(fragment.getActivity(), fragment, requestCode);
        }
    }
}
