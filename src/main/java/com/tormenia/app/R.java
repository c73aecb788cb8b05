package com.tormenia.app;

public final class R {
  private R() {}

  public static final class color {
    public static int ic_launcher_background=0x7f03000f;

    public static int pg_bg0=0x7f030012;

    public static int pg_bg1=0x7f030013;

    public static int pg_gold=0x7f030014;

    public static int pg_green=0x7f030015;

    public static int pg_navy=0x7f030016;

    public static int pg_navy_core=0x7f030017;

    public static int pg_offwhite=0x7f030018;

    private color() {}
  }

  public static final class drawable {
    public static int pg_logo_horizontal=0x7f05002c;

    public static int pg_mark=0x7f05002d;

    public static int pg_notification=0x7f05002e;

    public static int splash_logo=0x7f05002f;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher=0x7f090000;

    public static int ic_launcher_foreground=0x7f090001;

    public static int ic_launcher_round=0x7f090002;

    private mipmap() {}
  }

  public static final class string {
    public static int about_body=0x7f0b0000;

    public static int about_title=0x7f0b0001;

    public static int app_name=0x7f0b0003;

    public static int bcast_channel=0x7f0b0004;

    public static int bcast_open=0x7f0b0005;

    public static int builder_clear=0x7f0b0006;

    public static int builder_empty=0x7f0b0007;

    public static int builder_intro=0x7f0b0008;

    public static int builder_need_two=0x7f0b0009;

    public static int builder_pick_hint=0x7f0b000a;

    public static int builder_share=0x7f0b000b;

    public static int builder_title=0x7f0b000c;

    public static int crea_intro=0x7f0b0028;

    public static int crea_pick_hint=0x7f0b0029;

    public static int crea_selected_n=0x7f0b002a;

    public static int crea_title=0x7f0b002b;

    public static int date_cancel=0x7f0b002c;

    public static int date_ok=0x7f0b002d;

    public static int date_pick_cd=0x7f0b002e;

    public static int datero_best_odds=0x7f0b002f;

    public static int datero_form=0x7f0b0030;

    public static int datero_h2h=0x7f0b0031;

    public static int datero_line_move=0x7f0b0032;

    public static int datero_title=0x7f0b0033;

    public static int detail_bookmaker=0x7f0b0036;

    public static int detail_favorite=0x7f0b0037;

    public static int detail_model_probs=0x7f0b0038;

    public static int detail_moneyline=0x7f0b0039;

    public static int detail_no_market_odds=0x7f0b003a;

    public static int detail_no_odds=0x7f0b003b;

    public static int detail_no_prediction=0x7f0b003c;

    public static int detail_odds=0x7f0b003d;

    public static int detail_odds_short=0x7f0b003e;

    public static int detail_pending=0x7f0b003f;

    public static int detail_prediction=0x7f0b0040;

    public static int detail_probability=0x7f0b0041;

    public static int detail_reasons=0x7f0b0042;

    public static int detail_sealed=0x7f0b0043;

    public static int detail_share=0x7f0b0044;

    public static int detail_spread=0x7f0b0045;

    public static int detail_total=0x7f0b0046;

    public static int disclaimer_short=0x7f0b0047;

    public static int filter_all=0x7f0b004a;

    public static int filter_all_leagues=0x7f0b004b;

    public static int home_edge_label=0x7f0b004c;

    public static int home_empty=0x7f0b004d;

    public static int home_fija_label=0x7f0b004e;

    public static int home_go_results=0x7f0b004f;

    public static int home_hot_teams=0x7f0b0050;

    public static int home_our_pick=0x7f0b0051;

    public static int home_pick_odds=0x7f0b0052;

    public static int home_prob_label=0x7f0b0053;

    public static int home_today_label=0x7f0b0054;

    public static int home_top_picks=0x7f0b0055;

    public static int hub_crea_sub=0x7f0b0056;

    public static int hub_myrecord_sub=0x7f0b0057;

    public static int hub_record_sub=0x7f0b0058;

    public static int hub_standings_sub=0x7f0b0059;

    public static int more_about=0x7f0b0095;

    public static int more_disclaimer=0x7f0b0096;

    public static int more_download=0x7f0b0097;

    public static int more_responsible=0x7f0b0098;

    public static int more_standings=0x7f0b0099;

    public static int more_title=0x7f0b009a;

    public static int more_version=0x7f0b009b;

    public static int myrecord_balance=0x7f0b009c;

    public static int myrecord_delete=0x7f0b009d;

    public static int myrecord_empty=0x7f0b009e;

    public static int myrecord_hint=0x7f0b009f;

    public static int myrecord_pending=0x7f0b00a0;

    public static int myrecord_play=0x7f0b00a1;

    public static int myrecord_saved=0x7f0b00a2;

    public static int myrecord_share=0x7f0b00a3;

    public static int myrecord_title=0x7f0b00a4;

    public static int myrecord_waiting=0x7f0b00a5;

    public static int nav_crea=0x7f0b00a6;

    public static int nav_home=0x7f0b00a7;

    public static int nav_menu=0x7f0b00a8;

    public static int nav_more=0x7f0b00a9;

    public static int nav_parleys=0x7f0b00aa;

    public static int nav_record=0x7f0b00ab;

    public static int nav_results=0x7f0b00ac;

    public static int nav_today=0x7f0b00ad;

    public static int notif_channel=0x7f0b00b0;

    public static int notif_daily_title=0x7f0b00b1;

    public static int notif_settings_off=0x7f0b00b2;

    public static int notif_settings_on=0x7f0b00b3;

    public static int notif_settings_title=0x7f0b00b4;

    public static int onb_age_blocked=0x7f0b00b5;

    public static int onb_age_body=0x7f0b00b6;

    public static int onb_age_confirm=0x7f0b00b7;

    public static int onb_age_reject=0x7f0b00b8;

    public static int onb_age_title=0x7f0b00b9;

    public static int onb_finish=0x7f0b00ba;

    public static int onb_next=0x7f0b00bb;

    public static int onb_skip=0x7f0b00bc;

    public static int onb_sports_body=0x7f0b00bd;

    public static int onb_sports_title=0x7f0b00be;

    public static int onb_team_body=0x7f0b00bf;

    public static int onb_team_hint=0x7f0b00c0;

    public static int onb_team_title=0x7f0b00c1;

    public static int parlays_hit_short=0x7f0b00c2;

    public static int parlays_live_now=0x7f0b00c3;

    public static int parlays_miss_short=0x7f0b00c4;

    public static int parleys_builder=0x7f0b00c5;

    public static int parleys_builder_body=0x7f0b00c6;

    public static int parleys_combined_odds=0x7f0b00c7;

    public static int parleys_correlation=0x7f0b00c8;

    public static int parleys_jackpot=0x7f0b00c9;

    public static int parleys_legs=0x7f0b00ca;

    public static int parleys_lottery=0x7f0b00cb;

    public static int parleys_one_in_n=0x7f0b00cc;

    public static int parleys_payout=0x7f0b00cd;

    public static int parleys_plays_label=0x7f0b00ce;

    public static int parleys_presets=0x7f0b00cf;

    public static int parleys_sim_money=0x7f0b00d0;

    public static int parleys_stake=0x7f0b00d1;

    public static int parleys_subtitle=0x7f0b00d2;

    public static int parleys_title=0x7f0b00d3;

    public static int parleys_true_prob=0x7f0b00d4;

    public static int parleys_units=0x7f0b00d5;

    public static int parleys_with_100=0x7f0b00d6;

    public static int parleys_with_100_short=0x7f0b00d7;

    public static int pick_candado=0x7f0b00d8;

    public static int pick_candado_desc=0x7f0b00d9;

    public static int pick_fuego=0x7f0b00da;

    public static int pick_fuego_desc=0x7f0b00db;

    public static int pick_sin_pick=0x7f0b00dc;

    public static int pick_sin_pick_desc=0x7f0b00dd;

    public static int pick_trampa=0x7f0b00de;

    public static int pick_trampa_desc=0x7f0b00df;

    public static int pick_valor=0x7f0b00e0;

    public static int pick_valor_desc=0x7f0b00e1;

    public static int promo_close=0x7f0b00e2;

    public static int promo_sponsored=0x7f0b00e3;

    public static int record_by_level=0x7f0b00e6;

    public static int record_clv=0x7f0b00e7;

    public static int record_evaluated=0x7f0b00e8;

    public static int record_hit_pct=0x7f0b00e9;

    public static int record_hitrate=0x7f0b00ea;

    public static int record_losses=0x7f0b00eb;

    public static int record_range_30d=0x7f0b00ec;

    public static int record_range_7d=0x7f0b00ed;

    public static int record_range_season=0x7f0b00ee;

    public static int record_roi=0x7f0b00ef;

    public static int record_settled=0x7f0b00f0;

    public static int record_streak=0x7f0b00f1;

    public static int record_streak_now=0x7f0b00f2;

    public static int record_title=0x7f0b00f3;

    public static int record_wins=0x7f0b00f4;

    public static int record_wl=0x7f0b00f5;

    public static int responsible_body=0x7f0b00f6;

    public static int responsible_title=0x7f0b00f7;

    public static int results_empty=0x7f0b00f8;

    public static int results_hit=0x7f0b00f9;

    public static int results_miss=0x7f0b00fa;

    public static int results_showing_last=0x7f0b00fb;

    public static int results_title=0x7f0b00fc;

    public static int results_today=0x7f0b00fd;

    public static int results_view_today=0x7f0b00fe;

    public static int share_footer=0x7f0b0100;

    public static int share_title=0x7f0b0101;

    public static int sport_baseball=0x7f0b0102;

    public static int sport_basketball=0x7f0b0103;

    public static int sport_hockey=0x7f0b0104;

    public static int sport_soccer=0x7f0b0105;

    public static int standings_col_diff=0x7f0b0106;

    public static int standings_col_gb=0x7f0b0107;

    public static int standings_col_pos=0x7f0b0108;

    public static int standings_col_pts=0x7f0b0109;

    public static int standings_col_streak=0x7f0b010a;

    public static int standings_col_team=0x7f0b010b;

    public static int standings_col_wl=0x7f0b010c;

    public static int standings_empty=0x7f0b010d;

    public static int standings_error=0x7f0b010e;

    public static int standings_subtitle=0x7f0b010f;

    public static int standings_title=0x7f0b0110;

    public static int state_empty=0x7f0b0111;

    public static int state_empty_games=0x7f0b0112;

    public static int state_error=0x7f0b0113;

    public static int state_loading=0x7f0b0114;

    public static int state_offline=0x7f0b0116;

    public static int state_offline_cached=0x7f0b0117;

    public static int state_retry=0x7f0b0119;

    public static int today_all_leagues=0x7f0b011e;

    public static int today_date=0x7f0b011f;

    public static int today_favorite_section=0x7f0b0120;

    public static int today_final=0x7f0b0121;

    public static int today_has_odds=0x7f0b0122;

    public static int today_league=0x7f0b0123;

    public static int today_live=0x7f0b0124;

    public static int today_title=0x7f0b0125;

    public static int today_vs=0x7f0b0126;

    private string() {}
  }

  public static final class style {
    public static int Theme_TormeNia=0x7f0c0011;

    public static int Theme_TormeNia_Starting=0x7f0c0012;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules=0x7f0e0000;

    public static int file_paths=0x7f0e0001;

    private xml() {}
  }
}
