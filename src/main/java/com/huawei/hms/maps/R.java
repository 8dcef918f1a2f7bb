package com.huawei.hms.maps;

/**
 * resource class
 *
 */
public final class R {
    private R() {
    }

    public static final class attr {
        public static final int ambientEnabled = 2130968624;

        public static final int cameraBearing = 2130968708;

        public static final int cameraMaxZoomPreference = 2130968709;

        public static final int cameraMinZoomPreference = 2130968710;

        public static final int cameraTargetLat = 2130968711;

        public static final int cameraTargetLng = 2130968712;

        public static final int cameraTilt = 2130968713;

        public static final int cameraZoom = 2130968714;

        public static final int latLngBoundsNorthEastLatitude = 2130969083;

        public static final int latLngBoundsNorthEastLongitude = 2130969084;

        public static final int latLngBoundsSouthWestLatitude = 2130969085;

        public static final int latLngBoundsSouthWestLongitude = 2130969086;

        public static final int liteMode = 2130969181;

        public static final int mapType = 2130969188;

        public static final int previewId = 2130969334;

        public static final int styleId = 2130969477;

        public static final int supportChina = 2130969489;

        public static final int uiCompass = 2130969625;

        public static final int uiMapToolbar = 2130969626;

        public static final int uiRotateGestures = 2130969627;

        public static final int uiScrollGestures = 2130969628;

        public static final int uiScrollGesturesDuringRotateOrZoom = 2130969629;

        public static final int uiTiltGestures = 2130969630;

        public static final int uiZoomControls = 2130969631;

        public static final int uiZoomGestures = 2130969632;

        public static final int useViewLifecycle = 2130969635;

        public static final int zOrderOnTop = 2130969662;

        private attr() {
        }
    }

    public static final class color {
        public static final int emui_color_gray_1 = 2131099832;

        public static final int emui_color_gray_10 = 2131099833;

        public static final int emui_color_gray_7 = 2131099834;

        public static final int upsdk_color_gray_1 = 2131100004;

        public static final int upsdk_color_gray_10 = 2131100005;

        public static final int upsdk_color_gray_7 = 2131100006;

        private color() {
        }
    }

    public static final class dimen {
        public static final int upsdk_margin_l = 2131165688;

        public static final int upsdk_margin_m = 2131165689;

        public static final int upsdk_margin_xs = 2131165690;

        public static final int upsdk_master_body_2 = 2131165691;

        public static final int upsdk_master_subtitle = 2131165692;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int upsdk_cancel_bg = 2131231070;

        public static final int upsdk_cancel_normal = 2131231071;

        public static final int upsdk_cancel_pressed_bg = 2131231072;

        public static final int upsdk_third_download_bg = 2131231073;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action = 2131296399;

        public static final int allsize_textview = 2131296431;

        public static final int appsize_textview = 2131296436;

        public static final int cancel_bg = 2131296476;

        public static final int cancel_imageview = 2131296478;

        public static final int content_layout = 2131296509;

        public static final int content_textview = 2131296510;

        public static final int divider = 2131296554;

        public static final int download_info_progress = 2131296556;

        public static final int enable_service_text = 2131296570;

        public static final int hms_message_text = 2131296626;

        public static final int hms_progress_bar = 2131296627;

        public static final int hms_progress_text = 2131296628;

        public static final int hybrid = 2131296639;

        public static final int name_layout = 2131296768;

        public static final int name_textview = 2131296769;

        public static final int none = 2131296778;

        public static final int normal = 2131296779;

        public static final int satellite = 2131296856;

        public static final int scroll_layout = 2131296879;

        public static final int size_layout = 2131296903;

        public static final int terrain = 2131296952;

        public static final int third_app_dl_progress_text = 2131296977;

        public static final int third_app_dl_progressbar = 2131296978;

        public static final int third_app_warn_text = 2131296979;

        public static final int version_layout = 2131297055;

        public static final int version_textview = 2131297056;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131492893;

        public static final int empty_layout = 2131492938;

        public static final int hms_download_progress = 2131492966;

        public static final int upsdk_app_dl_progress_dialog = 2131493079;

        public static final int upsdk_ota_update_view = 2131493080;

        private layout() {
        }
    }

    public static final class raw {
        public static final int keep = 2131689474;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755068;

        public static final int hms_abort = 2131755161;

        public static final int hms_abort_message = 2131755162;

        public static final int hms_bindfaildlg_message = 2131755163;

        public static final int hms_bindfaildlg_title = 2131755164;

        public static final int hms_cancel = 2131755165;

        public static final int hms_check_failure = 2131755166;

        public static final int hms_checking = 2131755167;

        public static final int hms_confirm = 2131755168;

        public static final int hms_download_failure = 2131755169;

        public static final int hms_download_no_space = 2131755170;

        public static final int hms_download_retry = 2131755171;

        public static final int hms_downloading_loading = 2131755172;

        public static final int hms_install = 2131755173;

        public static final int hms_install_message = 2131755174;

        public static final int hms_is_spoof = 2131755175;

        public static final int hms_retry = 2131755179;

        public static final int hms_spoof_hints = 2131755180;

        public static final int hms_update = 2131755181;

        public static final int hms_update_continue = 2131755182;

        public static final int hms_update_message = 2131755183;

        public static final int hms_update_message_new = 2131755184;

        public static final int hms_update_nettype = 2131755185;

        public static final int hms_update_title = 2131755186;

        public static final int upsdk_app_download_info_new = 2131755401;

        public static final int upsdk_app_download_installing = 2131755402;

        public static final int upsdk_app_size = 2131755403;

        public static final int upsdk_app_version = 2131755404;

        public static final int upsdk_appstore_install = 2131755405;

        public static final int upsdk_cancel = 2131755406;

        public static final int upsdk_checking_update_prompt = 2131755407;

        public static final int upsdk_choice_update = 2131755408;

        public static final int upsdk_detail = 2131755409;

        public static final int upsdk_getting_message_fail_prompt_toast = 2131755410;

        public static final int upsdk_mobile_dld_warn = 2131755411;

        public static final int upsdk_no_available_network_prompt_toast = 2131755412;

        public static final int upsdk_ota_app_name = 2131755413;

        public static final int upsdk_ota_cancel = 2131755414;

        public static final int upsdk_ota_force_cancel_new = 2131755415;

        public static final int upsdk_ota_notify_updatebtn = 2131755416;

        public static final int upsdk_ota_title = 2131755417;

        public static final int upsdk_storage_utils = 2131755418;

        public static final int upsdk_store_url = 2131755419;

        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131755420;

        public static final int upsdk_third_app_dl_install_failed = 2131755421;

        public static final int upsdk_third_app_dl_sure_cancel_download = 2131755422;

        public static final int upsdk_update_check_no_new_version = 2131755423;

        private string() {
        }
    }

    public static final class style {
        public static final int Base_Translucent = 2131820773;

        private style() {
        }
    }

    public static final class styleable {
        public static final int MapAttrs_ambientEnabled = 0;

        public static final int MapAttrs_backgroundColor = 1;

        public static final int MapAttrs_cameraBearing = 2;

        public static final int MapAttrs_cameraMaxZoomPreference = 3;

        public static final int MapAttrs_cameraMinZoomPreference = 4;

        public static final int MapAttrs_cameraTargetLat = 5;

        public static final int MapAttrs_cameraTargetLng = 6;

        public static final int MapAttrs_cameraTilt = 7;

        public static final int MapAttrs_cameraZoom = 8;

        public static final int MapAttrs_latLngBoundsNorthEastLatitude = 9;

        public static final int MapAttrs_latLngBoundsNorthEastLongitude = 10;

        public static final int MapAttrs_latLngBoundsSouthWestLatitude = 11;

        public static final int MapAttrs_latLngBoundsSouthWestLongitude = 12;

        public static final int MapAttrs_liteMode = 13;

        public static final int MapAttrs_mapId = 14;

        public static final int MapAttrs_mapType = 15;

        public static final int MapAttrs_previewId = 16;

        public static final int MapAttrs_styleId = 17;

        public static final int MapAttrs_supportChina = 18;

        public static final int MapAttrs_uiCompass = 19;

        public static final int MapAttrs_uiMapToolbar = 20;

        public static final int MapAttrs_uiRotateGestures = 21;

        public static final int MapAttrs_uiScrollGestures = 22;

        public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 23;

        public static final int MapAttrs_uiTiltGestures = 24;

        public static final int MapAttrs_uiZoomControls = 25;

        public static final int MapAttrs_uiZoomGestures = 26;

        public static final int MapAttrs_useViewLifecycle = 27;

        public static final int MapAttrs_zOrderOnTop = 28;

        public static final int[] MapAttrs = {2130968624, 2130968644, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130969083, 2130969084, 2130969085, 2130969086, 2130969181, 2130969187, 2130969188, 2130969334, 2130969477, 2130969489, 2130969625, 2130969626, 2130969627, 2130969628, 2130969629, 2130969630, 2130969631, 2130969632, 2130969635, 2130969662};

        private styleable() {
        }
    }
}
