/*
 * Turns server file paths into loadable URLs, splits and joins comma-separated path lists, and
 * wraps Glide loads with preset options. Every load method that takes a URL passes it through
 * getUrl first, so the listed relative server paths gain the base address from BaseConstants. Full
 * http addresses and local storage paths pass through unchanged. Download URLs built from a file
 * id carry the login token read from MmkvLoginScopeUtil, so that store must be initialised first.
 * The cache helpers act on the shared Glide instance for the given context.
 */
package com.belratro.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.belratro.common.base.BaseConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Collection of static helpers; its one instance method, load, is private.
 */
public class GlideUtil {

    /**
     * 给服务器端路径添加baseUrl
     *
     * @param url
     * @return
     */
    public static String getUrl(String url) {
        String returnUrl = url;
        // Null, empty or whitespace-only input becomes an empty string, which is then handed on to
        // Glide.
        if (returnUrl == null || returnUrl.trim().equals("")) {
            returnUrl = "";
        } else if (returnUrl.startsWith("http")) {
            // 已是完整地址，不处理
        } else if (returnUrl.startsWith("/storage")){
            // 本地文件路径，不处理
        } else if (returnUrl.startsWith("/cetcminiobucket")
                || returnUrl.startsWith("/profile")) {
            // Only these two prefixes get the server base, so /profile/a.png becomes the base
            // address followed by /profile/a.png. Any other relative path, including one starting
            // with /upload, is returned unchanged.
            returnUrl = BaseConstants.getAppServerUrl() + returnUrl;
        }

        return returnUrl;
    }

    /**
     * 根据文件id获取资源路径，并添加baseUrl
     * @param fileId
     * @return
     */
    public static String getUrlByFileId(long fileId) {
        String baseUrl = BaseConstants.getAppServerUrl();
        // The token is read on every call, so a token saved after login shows up in the next URL;
        // %s formats a null token as the text null.
        String token = MmkvLoginScopeUtil.getToken();

        // %d prints the id in decimal, so 42 gives fileId=42.
        String returnUrl = String.format("%s/oss/file/download?fileId=%d&access_token=%s",
                baseUrl, fileId, token);

        return returnUrl;
    }

    /**
     * 根据文件id获取资源路径，并添加baseUrl
     * @param fileId
     * @return
     */
    public static String getUrlByFileId(String fileId) {
        String baseUrl = BaseConstants.getAppServerUrl();
        String token = MmkvLoginScopeUtil.getToken();

        // The id string is inserted exactly as given.
        String returnUrl = String.format("%s/oss/file/download?fileId=%s&access_token=%s",
                baseUrl, fileId, token);

        return returnUrl;
    }

    /**
     * 获取文件类型
     * @param filePath
     * @return
     */
    private static String getFileExp(String filePath) {
        // Blank paths and paths without a dot give null; otherwise the text after the last dot is
        // returned. For example, a/b.tar.gz gives gz, and a trailing dot gives an empty string.
        if (StringUtils.isTrimEmpty(filePath)) {
            return null;
        }

        if (filePath.contains(".")) {
            return filePath.substring(filePath.lastIndexOf(".")+1);
        }

        return null;
    }

    /**
     * 判断图片是否是服务器图片
     * @param url
     * @return
     */
    public static boolean isServerImage(String url) {
        // Checks only the /upload and /profile prefixes, which are not the same pair getUrl
        // expands; null or blank gives false.
        return !(url == null || url.trim().equals("")) && (url.startsWith("/upload") || url.startsWith("/profile"));
    }

    /**
     * 将以逗号分隔的字符资源路径进行拆开，
     * 并返回第一个成员
     *
     * @param url
     * @return
     */
    public static String getSplitFirstUrl(String url) {
        String returnUrl = url;
        if (returnUrl == null || returnUrl.trim().equals("")) {
            returnUrl = "";
        } else {
            if (returnUrl.contains(",")) {
                // String.split drops trailing empty parts but keeps a leading one, so a,b gives a
                // while ,b gives an empty string.
                returnUrl = returnUrl.split(",")[0];
            }
        }

        return returnUrl;
    }

    /**
     * 将list转换成一串字符，以“，”调隔
     * @param list
     * @return
     */
    public static String revertListToSplitString(List<String> list) {
        String returnUrl = "";
        // Joins with commas and no spaces, so [a, b] gives a,b. A null or empty list gives an
        // empty string, and a null element is appended as the text null.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    returnUrl = returnUrl + list.get(i);
                } else {
                    returnUrl = returnUrl + "," + list.get(i);
                }
            }
        }

        return returnUrl;
    }


    /**
     * 将一串字符以逗号分隔的字符资源路径进行拆分
     *
     * @param url
     * @return
     */
    public static String[] getSplitUrl(String url) {
        String[] strings;
        // Blank input gives an empty array, not null.
        if (url == null || url.trim().equals("")) {
            strings = new String[0];
        } else {
            if (url.contains(",")) {
                // Interior empty parts survive and trailing ones are dropped: a,,b, gives a, an
                // empty string and b.
                strings = url.split(",");
            } else {
                strings = new String[1];
                strings[0] = url;
            }
        }

        return strings;
    }

    /**
     * 将一串字符以逗号分隔的字符资源路径进行拆分，
     * 并去掉空的成员
     *
     * @param url
     * @return
     */
    public static ArrayList<String> getSplitUrlList(String url) {
        ArrayList<String> list = new ArrayList<>();
        if (url != null && !url.trim().equals("")) {
            String[] strings;
            if (url.contains(",")) {
                strings = url.split(",");
            } else {
                strings = new String[1];
                strings[0] = url;
            }

            for (int i = 0; i < strings.length; i++) {
                // Whitespace-only parts are dropped, but kept parts are not trimmed: ' a, ,b'
                // gives ' a' and 'b'.
                if (strings[i] != null && !strings[i].trim().equals("")) {
                    list.add(strings[i]);
                }
            }
        }

        return list;
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadImageView(Context context, String url,
                                     ImageView imageView) {
        // Glide.with binds the request to the lifecycle Glide derives from the context; a blank
        // path reaches Glide as an empty string.
        Glide.with(context).load(getUrl(url)).into(imageView);
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadImageView(Context context, String url,
                                     ImageView imageView, int placeholder, int error) {
        Glide.with(context).load(getUrl(url)).placeholder(placeholder) //加载成功之前占位图
                .error(error) //加载错误之后的错位图
                .into(imageView);
    }

    /**
     * 加载本地图片
     *
     * @param context
     * @param resourceid
     * @param imageView
     */
    public static void loadImageView(Context context, int resourceid,
                                     ImageView imageView) {

        // Takes a resource id, so getUrl is not involved.
        Glide.with(context).load(resourceid).into(imageView);
    }

    /**
     * 加载图片并指定大小
     *
     * @param context
     * @param url
     * @param width
     * @param height
     * @param imageView
     */
    public static void loadImageViewSize(Context context, String url,
                                         int width, int height, ImageView imageView) {

        // override fixes the decoded size in pixels, whatever the view's own size.
        Glide.with(context).load(getUrl(url)).override(width, height).into(imageView);
    }

    /**
     * 加载需要指定占位图的图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param placeholder
     * @param error
     */
    public static void loadImageViewLoading(Context context, String url,
                                           ImageView imageView, int placeholder, int error) {

        Glide.with(context).load(getUrl(url)).placeholder(placeholder).error(error).into(imageView);
    }

    /**
     * 加载大小，占位图，及图片加载失败显示结果的图片
     *
     * @param context
     * @param url
     * @param width
     * @param height
     * @param imageView
     * @param placeholder
     * @param error
     */
    public static void loadImageViewLoadingSize(Context context, String url,
                                               int width, int height, ImageView imageView, int placeholder,
                                               int error) {

        Glide.with(context).load(getUrl(url)).override(width, height).placeholder(placeholder)
                .error(error).into(imageView);
    }

    /**
     * 跳过内存缓存加载图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadImageViewCache(Context context, String url,
                                          ImageView imageView) {
        Glide.with(context).load(getUrl(url))
                .skipMemoryCache(true) // 不使用内存缓存
                .into(imageView);

    }

    /**
     * Glide 加载级别
     * Priority.LOW
     * Priority.NORMAL
     * Priority.HIGH
     * Priority.IMMEDIATE
     */
    public static void loadImageViewPriority(Context context, String url,
                                             ImageView imageView) {
        // NORMAL is Glide's default priority, so this behaves like the plain loadImageView.
        Glide.with(context).load(getUrl(url))
                .priority(Priority.NORMAL) // 加载优先级
                .into(imageView);

    }

    /**
     * DiskCacheStrategy.NONE： 表示不缓存任何内容。
     *
     * DiskCacheStrategy.DATA： 表示只缓存原始图片。
     *
     * DiskCacheStrategy.RESOURCE：表示只缓存转换过后的图片。
     *
     * DiskCacheStrategy.ALL ： 表示既缓存原始图片，也缓存转换过后的图片。
     *
     * DiskCacheStrategy.AUTOMATIC：表示让Glide根据图片资源智能地选择使用哪一种缓存策略（默认选项）。
     */
    public static void loadImageViewDiskCache(Context context, String url,
                                              ImageView imageView) {
        Glide.with(context).load(getUrl(url)).diskCacheStrategy(DiskCacheStrategy.ALL) // 缓存模式
                .into(imageView);

    }

    /**
     * .thumbnail(0.1f)：这个方法接收一个参数的float值，范围是0到1，0.1就表示原始图片的10%的大小，去作为缩略图显示。
     *
     */
    public static void loadImageViewThumbnail(Context context, String url,
                                              ImageView imageView) {
        Glide.with(context).load(getUrl(url)).thumbnail(0.1f) //加载缩略图
                .into(imageView);

    }

    /**
     * 经dontAnimate过的图片可以去掉默认加载渐变动画
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadImageViewCrop(Context context, String url,
                                         ImageView imageView) {
        // centerCrop fills the view and trims the overflow, keeping the aspect ratio.
        Glide.with(context).load(getUrl(url)).dontAnimate().centerCrop().into(imageView);
    }

    public static void loadImageViewCrop (Context context, String url,
                                          ImageView imageView, int placeholder, int error) {
        Glide.with(context).load(getUrl(url)).dontAnimate().centerCrop()
                .placeholder(placeholder) //加载成功之前占位图
                .error(error) //加载错误之后的错位图
                .into(imageView);
    }

    private void load(Context context, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .error(android.R.drawable.stat_notify_error)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        // Loads the shape_square drawable instead of a URL, with the options built above.
        Glide.with(context)
                .load(com.belratro.common.R.drawable.shape_square)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e,
                                                Object model,
                                                Target<Drawable> target,
                                                boolean isFirstResource) {
                        // Returning false from either callback lets Glide carry on with its own
                        // handling, setting the drawable or the error image on the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        return false;
                    }
                })
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 以fitCenter的方式显示图片
     * @param context
     * @param url
     * @param imageView
     * @param placeholder
     * @param error
     */
    public static void loadImageViewFitXY(Context context, String url,
                                          ImageView imageView, int placeholder, int error) {
        // fitCenter scales the whole image to fit inside the view, keeping the aspect ratio, so
        // empty bands may remain.
        Glide.with(context).load(getUrl(url)).dontAnimate().fitCenter()
                .placeholder(placeholder) //加载成功之前占位图
                .error(error) //加载错误之后的错位图
                .into(imageView);

    }

    /**
     * 以圆圈的方式显示图片
     * @param context
     * @param url
     * @param imageView
     * @param placeholder
     * @param error
     */
    public static void loadImageViewCircleCrop(Context context, String url,
                                               ImageView imageView, int placeholder, int error) {
        Glide.with(context).load(getUrl(url)).centerCrop()
                .placeholder(placeholder)//加载成功之前占位图
                .error(error) //加载错误之后的错位图
                .circleCrop() //以圆圈的方式裁剪图片
                .dontAnimate()//经dontAnimate过的图片可以去掉默认加载渐变动画
                .into(imageView);
    }

    /**
     * 以圆角的方式显示图片
     * @param context
     * @param url
     * @param rounding
     * @param imageView
     * @param placeholder
     * @param error
     */
    public static void loadImageViewRoundCrop(Context context, String url, int rounding,
                                              ImageView imageView, int placeholder, int error) {
        Glide.with(context).load(getUrl(url)).dontAnimate().centerCrop()
                .placeholder(placeholder) //加载成功之前占位图
                .error(error) //加载错误之后的错位图
                .transform(new GlideRoundTransform(context, rounding))
                .into(imageView);
    }

    /**
     * 以圆角的方式显示图片
     * @param context
     * @param url
     * @param rounding
     * @param imageView
     * @param placeholder
     * @param error
     */
    public static void loadImageViewRoundFitXY(Context context, String url, int rounding,
                                               ImageView imageView, int placeholder, int error) {
        // No crop is requested here, so only GlideRoundTransform shapes the image.
        Glide.with(context).load(getUrl(url)).dontAnimate()
                .placeholder(placeholder) //加载成功之前占位图
                .error(error) //加载错误之后的错位图
                .transform(new GlideRoundTransform(context, rounding))
                .into(imageView);

    }

    /**
     * 自定义4边显示圆角图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param placeholder
     * @param error
     * @param isTopLeft
     * @param isTopRight
     * @param isBottomLeft
     * @param isBottomRight
     * @param radius        圆角半径
     */
    public static void loadImageViewCustomerRoundCrop(Context context, String url,
                                                      ImageView imageView, int placeholder, int error, boolean isTopLeft, boolean isTopRight, boolean isBottomLeft, boolean isBottomRight, int radius) {

        // A new transform is made per call. setNeedCorner takes its flags in top-left, top-right,
        // bottom-left, bottom-right order, and the radius goes straight to the transform.
        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(context, radius);
        roundedCornersTransform.setNeedCorner(isTopLeft, isTopRight, isBottomLeft, isBottomRight);//四个角是否显示圆角

        //定义占位图
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .error(error)
                .transform(new CenterCrop(), roundedCornersTransform);//圆角类型

        // transform with CenterCrop and the rounded transform chains both in order, so the image
        // is cropped to the view first and its corners rounded after. apply merges these options
        // into the request.
        Glide.with(context).load(getUrl(url)).centerCrop()
                .apply(options)
                .placeholder(placeholder)//加载成功之前占位图
                .error(error) //加载错误之后的错位图
                .into(imageView);

    }

    /**
     * 清理磁盘缓存
     *
     * @param context
     */
    public static void clearDiskCache(Context context) {
        // Glide requires this to run on a background thread and throws if it is called on the main
        // thread.
        Glide.get(context).clearDiskCache();
    }

    /**
     * 清理内存缓存,应该在主线程中调用
     *
     * @param context
     */
    public static void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }
}
