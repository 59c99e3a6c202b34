/*
 * Holds the SDK's shared constants, grouped into nested classes: result codes, system property
 * keys, log-level masks, API type ids, request parameter keys, upload and request modes, image
 * formats and identifier keys. Top-level version, timeout and compression defaults sit alongside
 * them. None of it has behaviour. Init results carry these codes to callers, and AISdkManager
 * reads several of the other values, so changing a number changes what callers receive.
 */
package com.vivo.aisdk;

public final class AISdkConstant {
    /**
     * API调用状态码
     */
    public static class ResultCode {
        /**
         * 成功
         */
        public static final int OK = 200;

        /**
         * 错误
         */

        // 网络错误
        public static final int ERROR_NETWORK_UNAVAILABLE = 12000;
        /**
         * Network failures take the consecutive range 12000 to 12008.
         */
        public static final int ERROR_NETWORK_ON_FAILED = 12001;
        public static final int ERROR_NETWORK_DNS_TIME_OUT = 12002;
        public static final int ERROR_NETWORK_DNS_ERROR = 12003;
        public static final int ERROR_NETWORK_PROTOCOL_ERROR = 12004;
        public static final int ERROR_NETWORK_SSL_ERROR = 12005;
        public static final int ERROR_NETWORK_CONNECTION_FAILED = 12006;
        public static final int ERROR_NETWORK_SOCKET_ERROR = 12007;
        public static final int ERROR_NETWORK_SOCKET_TIMEOUT = 12008;

        // 认证错误(初始化错误)
        public static final int ERROR_SDK_INIT_NO_CONTEXT = 10001;
        /**
         * AISdkManager.initSDK stores 10001 to 10003 as the certify code and reports them when the
         * context, userId or appId is missing; the 1010x codes form a separate block.
         */
        public static final int ERROR_SDK_INIT_NO_USERID = 10002;
        public static final int ERROR_SDK_INIT_NO_APPID = 10003;
        public static final int ERROR_SDK_INIT_VERITY_LOAD_ERROR = 10101;
        public static final int ERROR_SDK_INIT_VERITY_NATIVE_ERROR = 10102;
        public static final int ERROR_SDK_INIT_VERITY_NATIVE_FAILED = 10103;

        public static final int ERROR_SDK_INNER_ERROR = 11000;

        // 服务端错误
        public static final int ERROR_HTTP_ERROR = 12100;
        /**
         * Server-side codes use 121xx, just above the 120xx network range, so a check for 12000 to
         * 12099 does not include them.
         */
        public static final int ERROR_HTTP_RESPONSE_NULL = 12101;
        public static final int ERROR_HTTP_VERITY_FAILED = 12102;

        // SDK错误
        public static final int ERROR_SDK_UNEXPECTED_ERROR = 10000;
    }

    /**
     * Android system property names; by platform convention, properties under the persist. prefix
     * keep their values across reboots.
     */
    public static class SystemPropertyKey {

        /**
         * Debug模式系统属性
         */
        public static final String DEBUG_MODE = "persist.aisdk.debug";

        public static final String IS_ROOT = "persist.sys.is_root";
    }

    /** 日志级别 */
    public static class LogValue {
        private static final int BASE = 1;
        /**
         * Each level adds one more low bit: ERROR = (1<<1)|1 = 3, WARN = 7, INFO = 15, DEBUG = 31,
         * VERBOSE = 63, so a higher level's mask contains every bit of the lower ones.
         */
        public static final int ERROR = (BASE << 1) | (BASE);
        public static final int WARN = (ERROR << 1) | (BASE);
        public static final int INFO = (WARN << 1) | (BASE);
        public static final int DEBUG = (INFO << 1) | (BASE);
        public static final int VERBOSE = (DEBUG << 1) | (BASE);
    }

    public static class ApiType {
        /**
         * TYPE_TRANSLATE works out to 300 + 1 = 301. TYPE_INIT_SDK (0) is the apiType AISdkManager
         * passes with every init result.
         */
        private static final int TRANSLATE_BASE = 300;
        public static final int TYPE_INIT_SDK = 0;
        @Deprecated
        public static final int TYPE_TRANSLATE = TRANSLATE_BASE + 1;
    }

    public static class PARAMS {

        /**
         * Keys built with this prefix, for example "_AISDK_INNER_compressSize", mark SDK-internal
         * options and differ by name from the plain public keys.
         */
        public static final String SDK_INNER_PREFIX = "_AISDK_INNER_";

        /** ***************************常规参数*************************** */
        public static final String KEY_USER_ID = "userId";
        public static final String KEY_APP_ID = "appId";
        public static final String KEY_TOKEN = "token";
        public static final String KEY_OS_COUNRTY = "countryISO";
        public static final String KEY_API_VERSION = "apiVer";
        public static final String KEY_COUNRTY = "country";
        public static final String FROM_APP = "fromApp";
        public static final String KEY_HASMOVE = "modified";

        public static final String KEY_REQUEST_ID = "requestId";
        public static final String KEY_METHOD = "method";

        /** ***************************公共参数*************************** */
        public static final String KEY_IMAGE_ID = "imgId";
        public static final String KEY_FORMAT = "imgFormat";
        public static final String KEY_RECTF = "coord";
        public static final String KEY_ROTATION = "rotation";
        public static final String KEY_ROUGH_CLASSIFY = "roughClassify";
        public static final String KEY_SPECIFIC_CLASSIFY = "specificClassify";
        public static final String KEY_PRE_CLASSES = "classes";
        public static final String KEY_SIMILAR_NECE = "similarNecessary";

        /** ***************************私有参数**************************** */

        // 是否启用云端校验
        public static final String KEY_IS_CLOUD_VERIFY = SDK_INNER_PREFIX + "isCloudVerify";
        // 是否需要压缩
        public static final String KEY_COMPRESS_IS_NEED = SDK_INNER_PREFIX + "compressIsNeed";
        // 压缩服务的最大次数
        public static final String KEY_COMPRESS_MAX_COUNT = SDK_INNER_PREFIX + "compressMaxCount";
        // 压缩服务缩略图的尺寸
        public static final String KEY_COMPRESS_SIZE = SDK_INNER_PREFIX + "compressSize";
        // 压缩服务的图片质量
        public static final String KEY_COMPRESS_QUALITY = SDK_INNER_PREFIX + "compressQuality";
        //图片帧最大宽高
        public static final String KEY_COMPRESS_HEIGHT_SIZE = SDK_INNER_PREFIX + "compressHeightSize";
        // 压缩服务的图片最大size
        public static final String KEY_COMPRESS_MAX_PIC_SIZE = SDK_INNER_PREFIX + "compressMaxPicSize";

        //**************************弃用******************************//
        @Deprecated
        public static final String ADD_PAGE = "add_page";
        // 自动段落合并
        @Deprecated
        public static final String AUTO_PARAGRAPH_MERGE = "auto_paragraph_merge";
        // 标签
        @Deprecated
        public static final String LABEL = "label";
        // 角度
        @Deprecated
        public static final String ANGLE = "angle";
        //文档名字
        @Deprecated
        public static final String DOCUMENT_NAME ="document_name";


        /**
         * This key string is the generic "type". Below, RES_ID maps to "fileId" and RESOURCE_ID
         * maps to "resId", so the constant names and key strings do not line up.
         */
        public static final String IOT_ANALYSIS_TYPE = "type";

        //资源类型
        public static final String RES_TYPE = "resType";

        //资源id
        public static final String RES_ID = "fileId";

        //资源id
        public static final String RESOURCE_ID = "resId";

        public static final String KEY_SUBJECT_ID = "subjectId";
    }

    /**
     * WIFI_ONLY is 0, the default value of an unset int, and NEVER is the only negative value.
     */
    public static class UploadMode {
        /**
         * 总是上传
         */
        public static final int ALWAYS = 1;
        /**
         * 网络是wifi时上传
         */
        public static final int WIFI_ONLY = 0;
        /**
         * 不上传
         */
        public static final int NEVER = -1;
    }

    public static class RequestFlag {
        public static final int FILTER_CNTRL = 2;
    }

    /**
     * The modes are distinct bits 1, 2 and 4, so they can be OR-combined and tested with a mask.
     * CON_CURRENT has its own bit and is not REMOTE_ONLY | OFFLINE_ONLY, which would be 3.
     */
    public static class RequestMode {
        /**
         * 仅远程
         */
        public static final int REMOTE_ONLY = 1;
        /**
         * 仅离线
         */
        public static final int OFFLINE_ONLY = 1 << 1;
        /**
         * 并存模式
         */
        public static final int CON_CURRENT = 1 << 2;
    }

    /**
     * Lowercase format names; DEFAULT_FORMAT starts out holding the same string as JPEG.
     */
    public static class BitmapFormatMode {
        public static final String JPEG = "jpeg";
        public static final String WEBP = "webp";
    }

    /**
     * AISdkManager logs VERSION_NAME at init and passes both values, the code as a string, to
     * DataTracker.init.
     */
    public static final int VERSION_CODE = 15950;
    public static final String VERSION_NAME = "1.5.9.50";

    public static final long DEFAULT_SDK_TIMEOUT = 10000L;

    public static final int MAX_REQUEST_TIME = 2000;
    //后缀名
    public static String DEFAULT_FORMAT = "jpeg";

    /**
     * AISdkManager.setIdentifierParams looks up these keys to turn each device identifier on or
     * off.
     */
    public static class IdentifierKey {
        public static final String IMEI = "imei";
        public static final String VAID = "vaid";
        public static final String OAID = "oaid";
    }

    public static final String INVALID_PARAMS = "INVALID_PARAMS";

    /**
     * This is the message sent with a successful first init. A repeat init reports "aisdk had
     * init" instead.
     */
    public static final String SUCCESS = "success";

    /**
     * 压缩的默认参数
     */
    //压缩最大的尺寸
    public static final int DEFAULT_COMPRESS_SIZE = 600;
    //默认压缩质量
    public static final int DEFAULT_COMPRESS_QUALITY = 80;
    //压缩最大次数
    public static final int DEFAULT_COMPRESS_MAX_COUNT = 10;
    //最小压缩质量
    public static final int DEFAULT_COMPRESS_MIN_QUALITY = 70;
    /**
     * 数据解析的版本唯一id
     */
    public static final String DATA_PARSE_VER = "dataParseVer";

    /**
     * 数据解析的版本code
     */
    public static final String DATA_PARSE_VER_CODE = "2";
}
