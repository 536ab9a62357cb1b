package industries.saft.inspectiv;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131034145;
        public static int ic_launcher_background = 2131034218;
        public static int white = 2131034714;

        private color() {
        }
    }

    public static final class dimen {
        public static int fab_margin = 2131099794;
        public static int text_margin = 2131100229;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int baseline_alternate_email_24 = 2131165272;
        public static int ic_available_process = 2131165307;
        public static int ic_launcher_background = 2131165310;
        public static int ic_launcher_foreground = 2131165311;
        public static int ic_pending_record = 2131165319;
        public static int inspectiv = 2131165320;
        public static int insplogo = 2131165321;

        private drawable() {
        }
    }

    public static final class id {
        public static int CaptureFragment = 2131230724;
        public static int action_CaptureFragment_to_photoFragment = 2131230773;
        public static int action_changePasswordFragment_to_recordFragment = 2131230781;
        public static int action_loginFragment_to_changePasswordFragment = 2131230786;
        public static int action_loginFragment_to_passwordRecoveryFragment = 2131230787;
        public static int action_loginFragment_to_recordFragment = 2131230788;
        public static int action_photoFragment_to_CaptureFragment = 2131230794;
        public static int action_photoFragment_to_recordFragment = 2131230795;
        public static int action_processFragment_to_loginFragment = 2131230796;
        public static int action_recordFragment_to_CaptureFragment = 2131230797;
        public static int action_recordFragment_to_loginFragment = 2131230798;
        public static int activationFragment = 2131230801;
        public static int btn_send_email = 2131230834;
        public static int button_change_password = 2131230836;
        public static int button_login = 2131230837;
        public static int button_password_recovery = 2131230838;
        public static int button_recover_password = 2131230839;
        public static int changePasswordFragment = 2131230851;
        public static int checkBox = 2131230852;
        public static int comments_field = 2131230868;
        public static int contactFragment = 2131230873;
        public static int content = 2131230875;
        public static int details = 2131230899;
        public static int editTextTextEmailAddress = 2131230921;
        public static int editTextTextPassword = 2131230922;
        public static int editTextTextPassword1 = 2131230923;
        public static int editTextTextPassword2 = 2131230924;
        public static int fab = 2131230935;
        public static int fab_finalize = 2131230936;
        public static int image_capture_button = 2131230977;
        public static int item_desc = 2131230985;
        public static int item_name = 2131230986;
        public static int list = 2131230999;
        public static int loginFragment = 2131231003;
        public static int menu_acceso = 2131231028;
        public static int menu_activaciones = 2131231029;
        public static int menu_actividades = 2131231030;
        public static int menu_contact = 2131231031;
        public static int menu_procesos = 2131231032;
        public static int nav_graph = 2131231068;
        public static int nav_host_fragment_content_main = 2131231070;
        public static int passwordRecoveryFragment = 2131231101;
        public static int photoFragment = 2131231108;
        public static int processFragment = 2131231113;
        public static int recordFragment = 2131231118;
        public static int spacer = 2131231168;
        public static int textview_first = 2131231226;
        public static int toolbar = 2131231232;
        public static int tv_act_info = 2131231244;
        public static int tv_date = 2131231245;
        public static int vertical_centerline = 2131231251;
        public static int viewFinder = 2131231253;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int content_main = 2131427357;
        public static int fragment_activation = 2131427374;
        public static int fragment_activation_list = 2131427375;
        public static int fragment_capture = 2131427376;
        public static int fragment_change_password = 2131427377;
        public static int fragment_contact = 2131427378;
        public static int fragment_login = 2131427379;
        public static int fragment_photo = 2131427380;
        public static int fragment_process = 2131427381;
        public static int fragment_process_list = 2131427382;
        public static int fragment_record = 2131427383;
        public static int fragment_record_list = 2131427384;
        public static int password_recovery_fragment = 2131427446;

        private layout() {
        }
    }

    public static final class menu {
        public static int menu_main = 2131492864;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;
        public static int ic_logo = 2131558403;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static int nav_graph = 2131623936;

        private navigation() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int change = 2131755040;
        public static int change_password_fragment_label = 2131755041;
        public static int error_empty_credentials = 2131755066;
        public static int error_permissions = 2131755068;
        public static int error_user_not_found = 2131755069;
        public static int first_fragment_label = 2131755073;
        public static int hello_blank_fragment = 2131755074;
        public static int instructions = 2131755077;
        public static int login = 2131755079;
        public static int login_fragment_label = 2131755080;
        public static int menu_about = 2131755126;
        public static int menu_acceso = 2131755127;
        public static int menu_activations = 2131755128;
        public static int menu_activities = 2131755129;
        public static int menu_contact = 2131755130;
        public static int menu_processes = 2131755131;
        public static int next = 2131755170;
        public static int password_changed = 2131755171;
        public static int password_recovery = 2131755172;
        public static int password_recovery_fragment_label = 2131755173;
        public static int password_sent = 2131755174;
        public static int passwords_do_not_match = 2131755176;
        public static int photo_fragment_label = 2131755181;
        public static int recover_password = 2131755182;
        public static int take_photo = 2131755185;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_Inspectiv = 2131820634;
        public static int Theme_Inspectiv = 2131821050;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int network_security_config = 2131951618;

        private xml() {
        }
    }
}
