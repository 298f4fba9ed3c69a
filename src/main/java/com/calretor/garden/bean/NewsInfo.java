/*
 * Models one article record and the data attached to it across list, detail, video and
 * classification views: ids, text, media, share data, author, counters, status flags, a nested
 * list of related articles, and month and day strings. Every accessor reads or writes its field
 * directly, so the object holds no logic and no checks; ints start at 0, the boolean at false and
 * references at null. The News field holds further NewsInfo objects, which makes the type
 * recursive, and Pics holds a String array kept by reference.
 */
package com.calretor.garden.bean;

import java.util.List;

public class NewsInfo {
    /**
     * NewsID and TypeID are ints, so an id that was never set reads 0.
     */
    private int NewsID;
    private int TypeID;
    private String Summary;
    /**
     * VedioFile is separate from NewsVideoFile further down, and setting one does not fill the
     * other.
     */
    private String VedioFile;
    private String Title;
    private String PlantName;// 类别名称
    private String Sign;
    private String AdUrl;
    /**
     * The setter accepts any int, not only the 1 and 0 described in the note.
     */
    private int IsJH;// 是否是热门 1是聚合,0否
    private int IsPic;// 是否是图集

    private int ZID;// 点赞/收藏id(用于取消点赞/收藏)
    /**
     * getPics returns, and setPics stores, the same array reference, so changing an element on
     * either side changes what this object holds.
     */
    private String[] Pics;
    /**
     * PostTime is a String rather than a date type, and no parsing or format check happens here.
     */
    private String PostTime;
    private int CollectCount;// 点赞数
    private int ReplyCount;// 评论数

    private String Pic;
    private String ShareDes;
    private String ShareTitle;
    private String SharePic;
    private String ShareUrl;

    // **文章详情
    private int UserID;
    private String NickName;
    private String Face;

    private String Contents;
    /**
     * isStore and isCollect are distinct int flags with no link to ZID or CollectCount, so a
     * caller that toggles one must update the related fields itself.
     */
    private int isStore;
    private int isCollect;

    private int SonID;
    private String Remind;
    private String Name;// 种植业名
    private int NameID;// 种植业名id
    private String TagName;// 标签名
    private int TagID;// 标签id
    /**
     * Each element is itself a NewsInfo and can carry its own News list; the list is stored by
     * reference and stays null until setNews runs.
     */
    private List<NewsInfo> News;// 相关文章

    // **文章广告图 相关文章页面用
    private String AdPic;
    /**
     * Flag and FlagDes are set separately, and neither setter updates the other.
     */
    private int Flag;
    private String FlagDes;
    /**
     * The int default is 0, which the note beside this field treats as permitted, so an object
     * whose setter is never called reads that way.
     */
    private int isOperational;// 是否有权力操作 0有权 !0 没权

    /** 视频 **/
    private String Theme;// 主题 非空
    /**
     * The non-empty notes on these video fields are not enforced here; the setters accept null or
     * empty strings.
     */
    private String ThemeColor;// 视频主题颜色 非空
    private String VedioDes;// 视频描述 非空
    private String NewsVideoFile;// 视频文件
    private String NewsVideoPic;// 视频文件图(动图)

    private String ReplyContent;// 评论信息

    /**
     * The accessors are named isRead and setRead, dropping the field's Is prefix; the value
     * defaults to false.
     */
    private boolean IsRead; //是否已读

    /**
     * CurStatus is a plain int, and the states listed in the note have no constants or checks in
     * this class.
     */
    private int CurStatus; //发布状态 审核 驳回 备份 复审

    public int getCurStatus() {
        return CurStatus;
    }

    public void setCurStatus(int curStatus) {
        CurStatus = curStatus;
    }

    public int getIsOperational() {
        return isOperational;
    }

    public void setIsOperational(int isOperational) {
        this.isOperational = isOperational;
    }

    public int getZID() {
        return ZID;
    }

    public void setZID(int zid) {
        ZID = zid;
    }

    public int getNewsID() {
        return NewsID;
    }

    public void setNewsID(int newsID) {
        NewsID = newsID;
    }

    public int getTypeID() {
        return TypeID;
    }

    public void setTypeID(int typeID) {
        TypeID = typeID;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getVedioFile() {
        return VedioFile;
    }

    public void setVedioFile(String vedioFile) {
        VedioFile = vedioFile;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String[] getPics() {
        return Pics;
    }

    public void setPics(String[] pics) {
        Pics = pics;
    }

    public String getPostTime() {
        return PostTime;
    }

    public void setPostTime(String postTime) {
        PostTime = postTime;
    }

    public int getCollectCount() {
        return CollectCount;
    }

    public void setCollectCount(int collectCount) {
        CollectCount = collectCount;
    }

    public int getReplyCount() {
        return ReplyCount;
    }

    public void setReplyCount(int replyCount) {
        ReplyCount = replyCount;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public String getShareDes() {
        return ShareDes;
    }

    public void setShareDes(String shareDes) {
        ShareDes = shareDes;
    }

    public String getShareTitle() {
        return ShareTitle;
    }

    public void setShareTitle(String shareTitle) {
        ShareTitle = shareTitle;
    }

    public String getSharePic() {
        return SharePic;
    }

    public void setSharePic(String sharePic) {
        SharePic = sharePic;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getFace() {
        return Face;
    }

    public void setFace(String face) {
        Face = face;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String contents) {
        Contents = contents;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getIsStore() {
        return isStore;
    }

    public void setIsStore(int isStore) {
        this.isStore = isStore;
    }

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int flag) {
        Flag = flag;
    }

    public String getFlagDes() {
        return FlagDes;
    }

    public void setFlagDes(String flagDes) {
        FlagDes = flagDes;
    }

    public String getRemind() {
        return Remind;
    }

    public void setRemind(String remind) {
        Remind = remind;
    }

    /**
     * Returns the stored list itself rather than a copy, and returns null if setNews was never
     * called, so callers must check before iterating.
     */
    public List<NewsInfo> getNews() {
        return News;
    }

    public void setNews(List<NewsInfo> news) {
        News = news;
    }

    public String getAdUrl() {
        return AdUrl;
    }

    public void setAdUrl(String adUrl) {
        AdUrl = adUrl;
    }

    public String getAdPic() {
        return AdPic;
    }

    public void setAdPic(String adPic) {
        AdPic = adPic;
    }

    public String getTheme() {
        return Theme;
    }

    public void setTheme(String theme) {
        Theme = theme;
    }

    public String getThemeColor() {
        return ThemeColor;
    }

    public void setThemeColor(String themeColor) {
        ThemeColor = themeColor;
    }

    public String getVedioDes() {
        return VedioDes;
    }

    public void setVedioDes(String vedioDes) {
        VedioDes = vedioDes;
    }

    public int getNameID() {
        return NameID;
    }

    public void setNameID(int nameID) {
        NameID = nameID;
    }

    public int getTagID() {
        return TagID;
    }

    public void setTagID(int tagID) {
        TagID = tagID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTagName() {
        return TagName;
    }

    public void setTagName(String tagName) {
        TagName = tagName;
    }

    public String getPlantName() {
        return PlantName;
    }

    public void setPlantName(String plantName) {
        PlantName = plantName;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }

    public int getIsPic() {
        return IsPic;
    }

    public void setIsPic(int isPic) {
        IsPic = isPic;
    }

    public int getSonID() {
        return SonID;
    }

    public void setSonID(int sonID) {
        SonID = sonID;
    }

    public String getNewsVideoFile() {
        return NewsVideoFile;
    }

    public void setNewsVideoFile(String newsVideoFile) {
        NewsVideoFile = newsVideoFile;
    }

    public String getNewsVideoPic() {
        return NewsVideoPic;
    }

    public void setNewsVideoPic(String newsVideoPic) {
        NewsVideoPic = newsVideoPic;
    }

    public int getIsJH() {
        return IsJH;
    }

    public void setIsJH(int isJH) {
        IsJH = isJH;
    }

    public String getReplyContent() {
        return ReplyContent;
    }

    public void setReplyContent(String replyContent) {
        ReplyContent = replyContent;
    }

    public boolean isRead() {
        return IsRead;
    }

    public void setRead(boolean read) {
        IsRead = read;
    }

    /**
     * A second group of classification fields follows the accessors: four Strings, two int ids and
     * a growth count, each with its own getter and setter.
     */
    private String CClass;
    private String CType;
    private String CPlant;
    private String CSon;
    /**
     * CPlantID and CSonID are independent of NameID, SonID and the other ids above, and nothing
     * copies values between the two groups.
     */
    private int CPlantID;
    private int CSonID;
    private int GrowCount;

    public String getCClass() {
        return CClass;
    }

    /**
     * The parameter cClass differs from the field CClass only in case, which lets the bare
     * assignment reach the field.
     */
    public void setCClass(String cClass) {
        CClass = cClass;
    }

    public String getCType() {
        return CType;
    }

    public void setCType(String cType) {
        CType = cType;
    }

    public String getCPlant() {
        return CPlant;
    }

    public void setCPlant(String cPlant) {
        CPlant = cPlant;
    }

    public String getCSon() {
        return CSon;
    }

    public void setCSon(String cSon) {
        CSon = cSon;
    }

    public int getCPlantID() {
        return CPlantID;
    }

    public void setCPlantID(int cPlantID) {
        CPlantID = cPlantID;
    }

    public int getCSonID() {
        return CSonID;
    }

    public void setCSonID(int cSonID) {
        CSonID = cSonID;
    }

    public int getGrowCount() {
        return GrowCount;
    }

    public void setGrowCount(int growCount) {
        GrowCount = growCount;
    }

    /**
     * Month is declared here and Day at the end of the class, after its accessors; Java allows
     * fields anywhere in the body, so this order has no effect on behaviour.
     */
    private String Month;

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public String getDay() {
        return Day;
    }

    public void setDay(String day) {
        Day = day;
    }

    private String Day;
}
