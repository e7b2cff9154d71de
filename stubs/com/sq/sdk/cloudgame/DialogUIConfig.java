package com.sq.sdk.cloudgame;

/** Stand-in for the cloud-game streaming SDK (com.sq.sdk.cloudgame, not served; a renderer and a
 * remote device, not rebuilt here): the look of the SDK's own dialogs. */
public class DialogUIConfig {
    public int customizeDialogXmlId;
    public String titleAlert;
    public String cancelColor;
    public AlertTextDefine alertTextDefine;

    public static class AlertTextDefine {
        public String[] btn_exit;
        public String[] idle_foreground_tips;
    }
}
