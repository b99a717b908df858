package com.elvator.labuburun;

public final class R {
    private R() {}

    public static final class drawable {
        public static int consent_top_icon = 2131165335;
        public static int hand = 2131165344;
        public static int icon = 2131165367;
        public static int spacer = 2131165444;
        public static int tutorial_arrow = 2131165448;

        private drawable() {}
    }

    public static final class id {
        public static int _ivAdTop = 2131230734;
        public static int _tvTitle = 2131230735;
        public static int adView = 2131230793;
        public static int buttonCancel = 2131230836;
        public static int buttonConfirm = 2131230837;
        public static int buttonNoToAll = 2131230838;
        public static int buttonYesToAll = 2131230840;
        public static int game_gl_surfaceview = 2131230946;
        public static int linkPrivacyPolicy = 2131230991;
        public static int main = 2131230997;
        public static int revMobBanner = 2131231129;
        public static int rvConsentDetails = 2131231138;
        public static int scrollView2 = 2131231148;
        public static int scrollView3 = 2131231149;
        public static int switchToggle = 2131231206;
        public static int textNetworkName = 2131231225;
        public static int textPrivacyPolicy = 2131231226;
        public static int textView = 2131231231;
        public static int textView2 = 2131231232;
        public static int tutorial_arrow = 2131231262;
        public static int tutorial_hand = 2131231263;
        public static int tutorial_overlay = 2131231264;
        public static int tutorial_text = 2131231265;
        public static int tutorial_touch_area = 2131231266;

        private id() {}
    }

    public static final class layout {
        public static int consent = 2131427359;
        public static int consent_item = 2131427360;
        public static int fragment_consent_detail = 2131427379;
        public static int main = 2131427390;
        public static int tutorial_overlay = 2131427464;

        private layout() {}
    }

    public static final class string {
        public static int admob_app_id = 2131689499;
        public static int admob_banner_id = 2131689500;
        public static int admob_interstitial_id = 2131689501;
        public static int admob_reward_video_id = 2131689502;
        public static int app_id = 2131689504;
        public static int app_name = 2131689505;
        public static int bb_version = 2131689507;
        public static int consent_dialog_explanation_text = 2131689542;
        public static int consent_to_targeted_advertising = 2131689543;
        public static int more_games_url = 2131689597;
        public static int no_to_all = 2131689669;
        public static int privacy_policy = 2131689689;
        public static int privacy_policy_url = 2131689690;
        public static int share_message = 2131689702;
        public static int support_email_address = 2131689707;
        public static int tutorial_swipe_instruction = 2131689708;
        public static int view_privacy_policy = 2131689711;
        public static int yes_to_all = 2131689713;

        private string() {}
    }

    public static final class style {
        public static int BBSwitch = 2131755019;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886082;

        private xml() {}
    }
}
