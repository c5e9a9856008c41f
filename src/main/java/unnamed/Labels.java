package unnamed;

/**
 * The label shown for each command id. 46 and 47 are replaced by the labels an order answer gives.
 */
public final class Labels {
    public static String[] commandNames = new String[53];

    static {
        commandNames[2] = "返回";
        commandNames[3] = "刷新";
        commandNames[4] = "继续";
        commandNames[46] = "选择";
        commandNames[47] = "选择";
        commandNames[48] = "退订";
        commandNames[49] = "关闭";
        commandNames[50] = "确定";
        commandNames[51] = "确认";
        commandNames[52] = "取消";
    }
}
