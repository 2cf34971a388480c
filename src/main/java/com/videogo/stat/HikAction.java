/*
 * Enumerates the user operations that can be counted. HikStat.onEvent records a constant by name()
 * rather than by ordinal(), so each constant's exact spelling is the string that is stored and
 * reported. Renaming or recasing a constant changes the recorded value, while reordering the
 * constants does not.
 */
package com.videogo.stat;

/**
 * 统计的用户操作
 */
public enum HikAction {
	/**
	 * The prefix groups constants by screen or area and is part of the recorded string; for
	 * example, ABOUT_checkVersion is stored as the text ABOUT_checkVersion with the event type.
	 */
	ABOUT_checkVersion, ABOUT_gotoshipin7, ABOUT_servIntroduce, ABOUT_telephone, ABOUT_termOfService,
	ACTION_A1_defence_open, ACTION_DETECTOR_defence_set, ACTION_DETECTOR_link, ACTION_DETECTOR_relate,
	ACTION_DETECTOR_relate_complete, ACTION_EncryptPassword_change, ACTION_EncryptPassword_inputWrong,
	ACTION_FUNCTION_SET_NOTIFY_LOUD, ACTION_FUNCTION_SET_NOTIFY_SOFT, ACTION_Login_password_show,
	ACTION_Login_verifyCode_get_again, ACTION_MESSAGE_ALL_SELECT, ACTION_MESSAGE_BATCH_delete,
	ACTION_MESSAGE_BATCH_delete_cancel, ACTION_MESSAGE_BATCH_delete_confirm, ACTION_MESSAGE_EDIT,
	ACTION_MOREINFO_A1_add_detector, ACTION_MOREINFO_linkclick, ACTION_MOREINFO_setting, ACTION_MORE_QUIT,
	ACTION_MORE_WIFI_config, ACTION_MORE_imageManage, ACTION_MORE_mall, ACTION_MYCAMERALIST_add,
	ACTION_MYCAMERALIST_moreinfo, ACTION_MYCAMERALIST_play, ACTION_MYCAMERALIST_setting,
	ACTION_MYCAMERALLIST_click, ACTION_SETTING_webcloud, ACTION_SHARE_FRIEND_accept,
	ACTION_SHARE_FRIEND_reject, ACTION_Share_share_back, ACTION_Wifi_Retry_line, ACTION_Wifi_Retry_none,
	ACTION_Wifi_Retry_plat, ACTION_Wifi_Retry_wifi, ACTION_adddevice_wifi_again, ACTION_adddevice_wifi_wired,
	AM_modPsd, AM_modPsd_confirm,
	CL_failRetry, CL_refresh,
	DD_closeDefence, DD_closeEncode, DD_closeOfflineNotice, DD_delete, DD_deviceUpdate, DD_modifyName,
	DD_muteMode, DD_openDefence, DD_openEncode, DD_openOfflineNotice, DD_remindMode, DD_soundMode,
	DD_storageInit, DD_wifiConfig,
	EM_failRefresh, EM_msgReadAll, EM_pullRefresh, EM_remotePlay,
	FS_close3gRemind, FS_closeDownload, FS_open3gRemind, FS_openDownload,
	IMG_picClick, IMG_video_del, IMG_video_pause, IMG_video_play1,
	LMD_voicemail_delete, LMD_voicemail_reply,
	LM_delete, LM_voicemail_play,
	LOGIN_forgetPsd, LOGIN_login, LOGIN_reg,
	MORE_about, MORE_accMgt, MORE_flowMgt, MORE_funSet, MORE_help, MORE_logout, MORE_logout_cancel,
	MORE_logout_confirm, MORE_suggest, MORE_suggestCommit,
	MT_message, MT_more,
	RP_highQuality, RP_lowQuality, RP_midQuality,
	SP7_notice,
	WIFI_connect, WIFI_refresh
}
