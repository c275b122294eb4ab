/*
 * Keeps every interface text in a public static field that screens read by name, so a field's
 * current value is what gets drawn. When the class first loads, it picks the language index from
 * Prefs and fills all the text fields through reload(). Each assignment in reload() picks one of
 * two literals by the same language test. To switch language, a caller sets languageIndex and then
 * calls reload(); the fields do not change until that call.
 */
package app.widget;

import app.game.Prefs;

/**
 * The texts of the user interface in two languages: 0 is Vietnamese, 1 is English. The language
 * saved under "indLanguage" is used from the start; reload() switches every text to
 * languageIndex.
 */
public final class Strings {
    /**
     * Only 0 selects Vietnamese in reload(); any other value, such as 2, gives English.
     */
    public static int languageIndex;

    public static String title, centerLabel, rightLabel, exitText, softKeyLabel;
    /**
     * okText holds the cancel wording. GameCanvas.showMessage uses it as the caption of its single
     * button, which closes the dialog.
     */
    public static String menuPlay, menuLogin, menuServer, menuAccount, passwordLabel, confirmTitle, confirmText, okText, serverSuffix;
    public static String startCaption, logoutCaption, loadingMessage, titleText, confirmLabel, backLabel;
    public static String closeLabel, okLabel, noticeText, defaultBannerText, removeChannelLabel, manageChannelsLabel, hideChatLabel;
    public static String sendCaption, deleteCaption, chatCaption, friendHint;
    public static String itemReceived, itemChanged, itemChangedJoin, targetTooFar, waitingText, confirmedText, titlePrefix, titleSuffix, tooFewItemsMessage;
    public static String notSet, unitMonth, unitWeek, unitDay, unitHour, unitMinute, autoPlayLabel, stopLabel;
    public static String[] languageNames = { "Tiếng Việt", "English" };
    /**
     * These stay null until reload() runs, and each reload() assigns new arrays. A reference kept
     * from an earlier array keeps that array's language.
     */
    public static String[] serverNames, statLabels, genderOptions, rowLabels, publicChannel, privateChannel, clanChannel, tradeChannel, badgeNames, labels;
    public static String[][] hairOptions;
    /** The move step is worked out from its first two characters: (c0 + c1 >> 2) + 4, here 28 px. */
    public static String stepText = "00";

    static {
        // Prefs.getInt returns -1 for a key that was never saved, so a first run gets 0.
        // Prefs.context must already be set when this class first loads, because the lookup goes
        // through it.
        languageIndex = Prefs.getInt("indLanguage") == 1 ? 1 : 0;
        // Filling the fields here means no text is null on first read.
        reload();
    }

    /**
     * Nothing is written back to Prefs here; saving "indLanguage" is left to the caller.
     * languageNames is never reassigned, so both language names stay the same whichever language
     * is shown.
     */
    public static void reload() {
        // The single flag tested by every assignment below. For example, languageIndex 1 makes vi
        // false, so title becomes "Choose language".
        boolean vi = languageIndex == 0;
        title = vi ? "Chọn ngôn ngữ" : "Choose language";
        centerLabel = vi ? "Chọn" : "Select";
        rightLabel = vi ? "Thoát" : "Exit";
        exitText = vi ? "Thoát" : "Exit";
        softKeyLabel = vi ? "Chọn" : "Select";
        menuPlay = vi ? "Chơi ngay" : "Play now";
        menuLogin = vi ? "Đăng nhập" : "Log in";
        menuServer = vi ? "Máy chủ: " : "Server: ";
        menuAccount = vi ? "Tài khoản" : "Account";
        passwordLabel = vi ? "Mật khẩu" : "Password";
        confirmTitle = vi ? "Tài khoản chơi thử sẽ mất dữ liệu. Tiếp tục?" : "The trial account's progress will be lost. Continue?";
        confirmText = vi ? "Tiếp tục" : "Continue";
        okText = vi ? "Hủy" : "Cancel";
        serverNames = vi ? new String[] { "Máy chủ 1", "Máy chủ 2", "Máy chủ 3", "Máy chủ 4", "Máy chủ 5", "Máy chủ 6", "Máy chủ 7" }
                : new String[] { "Server 1", "Server 2", "Server 3", "Server 4", "Server 5", "Server 6", "Server 7" };
        serverSuffix = vi ? "mới" : "new";
        startCaption = vi ? "Vào game" : "Play";
        logoutCaption = vi ? "Đăng xuất" : "Log out";
        loadingMessage = vi ? "Đang tải..." : "Loading...";
        statLabels = vi ? new String[] { "Tên", "Cấp" } : new String[] { "Name", "Level" };
        titleText = vi ? "Tên nhân vật" : "Character name";
        confirmLabel = vi ? "Tạo" : "Create";
        backLabel = vi ? "Quay lại" : "Back";
        genderOptions = vi ? new String[] { "Nam", "Nữ" } : new String[] { "Male", "Female" };
        // Two rows of four hair names each; the row count matches the two entries of
        // genderOptions.
        hairOptions = vi ? new String[][] { { "Tóc 1", "Tóc 2", "Tóc 3", "Tóc 4" }, { "Tóc 1", "Tóc 2", "Tóc 3", "Tóc 4" } }
                : new String[][] { { "Hair 1", "Hair 2", "Hair 3", "Hair 4" }, { "Hair 1", "Hair 2", "Hair 3", "Hair 4" } };
        rowLabels = vi ? new String[] { "Tên", "Giới tính", "Kiểu tóc" } : new String[] { "Name", "Gender", "Hair" };
        closeLabel = vi ? "Đóng" : "Close";
        okLabel = vi ? "Đồng ý" : "OK";
        noticeText = vi ? "Bạn có thông báo mới." : "You have a new notice.";
        defaultBannerText = vi ? "Chào mừng bạn trở lại!" : "Welcome back!";
        removeChannelLabel = vi ? "Xóa kênh" : "Remove channel";
        manageChannelsLabel = vi ? "Quản lý kênh" : "Manage channels";
        hideChatLabel = vi ? "Tắt chat" : "Hide chat";
        sendCaption = vi ? "Gửi" : "Send";
        deleteCaption = vi ? "Xóa" : "Delete";
        chatCaption = vi ? "Đóng" : "Close";
        // In each channel array, the first entry is the channel's name and the rest are its lines
        // of text, so tradeChannel carries three lines.
        publicChannel = vi ? new String[] { "Kênh chung", "Trò chuyện với mọi người ở đây." } : new String[] { "Public", "Talk with everyone here." };
        privateChannel = vi ? new String[] { "Riêng tư", "Tin nhắn riêng hiện ở đây." } : new String[] { "Private", "Private messages show here." };
        clanChannel = vi ? new String[] { "Gia tộc", "Trò chuyện cùng gia tộc." } : new String[] { "Clan", "Talk with your clan." };
        tradeChannel = vi ? new String[] { "Giao dịch", "Mua bán vật phẩm ở đây.", "Kiểm tra kỹ trước khi đổi đồ.", "Không đưa mật khẩu cho ai." }
                : new String[] { "Trade", "Buy and sell items here.", "Check twice before a trade.", "Never give out your password." };
        friendHint = vi ? "Nhắn riêng với bạn bè ở kênh này." : "Message your friend in this channel.";
        itemReceived = vi ? "Nhận được" : "Received";
        itemChanged = vi ? "Đã đổi" : "Exchanged";
        itemChangedJoin = vi ? "lấy" : "for";
        targetTooFar = vi ? "Mục tiêu quá xa" : "Target too far";
        waitingText = vi ? "Đang chờ" : "Waiting";
        confirmedText = vi ? "Sẵn sàng" : "Ready";
        titlePrefix = vi ? "Phân thân của" : "Clone of";
        titleSuffix = vi ? "(bạn)" : "(you)";
        // Index 0 is empty, so an entry with badge 0 shows no badge. Badge 3, the one BossFarmer
        // hunts, reads "Boss" in English.
        badgeNames = vi ? new String[] { "", "Tinh anh", "Thủ lĩnh", "Trùm" } : new String[] { "", "Elite", "Leader", "Boss" };
        tooFewItemsMessage = vi ? "Cần đủ 20 vật phẩm." : "You need 20 items.";
        // Seven fragments used in both languages.
        labels = vi ? new String[] { "lúc", ": nhận", "gửi", "mất", "mua", ": bán", "tiêu" }
                : new String[] { "at", ": received", "sent", "lost", "bought", ": sold", "spent" };
        notSet = vi ? "Chưa có" : "Not set";
        unitMonth = vi ? "tháng" : "months";
        unitWeek = vi ? "tuần" : "weeks";
        unitDay = vi ? "ngày" : "days";
        unitHour = vi ? "giờ" : "hours";
        unitMinute = vi ? "phút" : "minutes";
        autoPlayLabel = vi ? "Tự động" : "Auto";
        stopLabel = vi ? "Dừng" : "Stop";
    }
}
