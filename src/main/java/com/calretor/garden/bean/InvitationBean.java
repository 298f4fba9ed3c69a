/*
 * Mutable record for one content item, made of many loosely related values: author fields, text,
 * pictures, counts, tags, classification names and ids, video, sharing and ad fields, and several
 * int flags. Every accessor stores or returns its field as given, with no validation, conversion
 * or link between fields. Unset ints read as 0 and unset references as null, and related values
 * such as counts and picture lists can disagree. Fields declared further down, beside their
 * accessors, behave the same as those in the top block.
 */
package com.calretor.garden.bean;

import java.util.List;

public class InvitationBean {
    /**
     * An int flag like the other Is-prefixed fields; nothing here checks its range, so any int is
     * kept, not only 0 or 1.
     */
    private int IsAdmin;
    /**
     * ShareUrl, ShareDes, SharePic and ShareTitle are plain strings with no default text; any left
     * unset reads as null.
     */
    private String ShareUrl;
    private String ShareDes;
    private String SharePic;
    private String PostTime;
    private int UserID;
    private String NickName;
    private String Face;
    private int NewsID;
    private String Title;
    private String Contents;
    /**
     * Stored independently of Pic, Pic1 to Pic3 and Pics. Nothing here recomputes it, so a caller
     * that changes the pictures must also update this count.
     */
    private int PicCount;
    private String Pic;
    private String Pic1;
    private String Pic2;
    private String Pic3;
    /**
     * PicSize, PicWidth and PicHeight are three separate ints with no derived relation; setting
     * width 200 and height 100, for example, leaves PicSize unchanged.
     */
    private int PicSize;
    private int PicWidth;
    private int PicHeight;
    /**
     * SupportCount, ReplyCount, CollectCount and NoCollectCount are plain ints that accept
     * negative values; nothing here increments them.
     */
    private int SupportCount;
    private int ReplyCount;
    private String ReplyContent;
    /**
     * Separate from newsCollectCount and from the isCollect flag further down; updating one leaves
     * the others as they were.
     */
    private int CollectCount;
    private int NoCollectCount;
    private int IsJH;
    private int IsHot;
    private int GrowCount;
    /**
     * Typed Object, as are UpdateTime2, postTimeDate and Sign, so whatever value is assigned is
     * kept without conversion and callers must check its runtime type before casting.
     */
    private Object JHCheckTime;
    /**
     * Any int is accepted; the values this status may take are not defined or checked anywhere
     * here.
     */
    private int CurStatus;
    private String Summary;
    private int ForumID;
    private int ForumIDZ;
    private int ItemID;
    /**
     * Kept as text, separate from UpdateTime2; neither setter touches the other.
     */
    private String UpdateTime;
    private Object UpdateTime2;
    private int IsPic;
    /**
     * TagID and TagName are not linked to Tag1, Tag2 or Tag3; each is stored on its own.
     */
    private int TagID;
    private String TagName;
    private String Tag1;
    private String Tag2;
    private String Tag3;
    private int IsTop;
    private String Theme;
    private String ThemeColor;
    /**
     * Names are stored as strings next to matching int ids (CPlant with CPlantID, CSon with
     * CSonID). Each pair is set separately, so a name and its id can disagree.
     */
    private String CPlant;
    private int CPlantID;
    private String CClass;
    private String CType;
    private String CSon;
    private int CSonID;
    private int SmallTypeID;
    private int TypeID;
    /**
     * VedioFile, VedioSize, VedioSec and VedioDes are independent of NewsVideoFile and
     * NewsVideoPic declared further down; setting one group does not fill the other.
     */
    private String VedioFile;
    private int VedioSize;
    private int VedioSec;
    private String VedioDes;
    private String AdUrl;
    private String ShareTitle;
    /**
     * Stored apart from AdUrl and AdPic, so a nonzero flag does not ensure either string is set.
     */
    private int IsAd;
    private String AdPic;
    private String Remind;
    /**
     * ClassID, NameID and SonID, and the Name, PlantName and SonName strings, are set one by one
     * with no cross-check.
     */
    private int ClassID;
    private int NameID;
    private String Name;
    private String PlantName;
    private int SonID;
    private String SonName;
    private int IsInContact;
    /**
     * Separate from WebUrl and webTitle; each has its own accessors and none is copied into
     * another.
     */
    private String Web1;
    /**
     * Typed Object, unlike PostTime, which is a String; neither is derived from the other.
     */
    private Object postTimeDate;

    /**
     * Reads isReation, which is declared after these accessors; instance field order does not
     * matter here, and the value is 0 until setIsReation runs.
     */
    public int getIsReation() {
        return isReation;
    }

    public void setIsReation(int isReation) {
        this.isReation = isReation;
    }

    private int isReation;

    public String getWebUrl() {
        return WebUrl;
    }

    public void setWebUrl(String webUrl) {
        WebUrl = webUrl;
    }

    private String WebUrl;
    /**
     * Wildcard element type: getNews gives a List<?>, so callers can read elements only as Object
     * and cannot add anything but null, while setNews accepts a list of any element type.
     */
    private List<?> News;
    /**
     * Returned as stored, so it is null until set, and changes made through the returned list
     * affect this object.
     */
    private List<String> Pics;
    private String NewsVideoPic;

    public String getThemeColor() {
        return ThemeColor;
    }

    public void setThemeColor(String themeColor) {
        ThemeColor = themeColor;
    }

    public int getNewsID() {
        return NewsID;
    }

    public void setNewsID(int newsID) {
        NewsID = newsID;
    }

    public String getShareDes() {
        return ShareDes;
    }

    public void setShareDes(String shareDes) {
        ShareDes = shareDes;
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

    public int getIsAdmin() {
        return IsAdmin;
    }

    /**
     * The parameter has the field's name, so the this. qualifier is needed here and in the other
     * setters written this way; without it the parameter would be assigned to itself and the field
     * would stay unchanged.
     */
    public void setIsAdmin(int IsAdmin) {
        this.IsAdmin = IsAdmin;
    }

    public String getPostTime() {
        return PostTime;
    }

    public void setPostTime(String PostTime) {
        this.PostTime = PostTime;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int UserID) {
        this.UserID = UserID;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public String getFace() {
        return Face;
    }

    public void setFace(String Face) {
        this.Face = Face;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String Contents) {
        this.Contents = Contents;
    }

    public int getPicCount() {
        return PicCount;
    }

    public void setPicCount(int PicCount) {
        this.PicCount = PicCount;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }

    public String getPic1() {
        return Pic1;
    }

    public void setPic1(String Pic1) {
        this.Pic1 = Pic1;
    }

    public String getPic2() {
        return Pic2;
    }

    public void setPic2(String Pic2) {
        this.Pic2 = Pic2;
    }

    public String getPic3() {
        return Pic3;
    }

    public void setPic3(String Pic3) {
        this.Pic3 = Pic3;
    }

    public int getPicSize() {
        return PicSize;
    }

    public void setPicSize(int PicSize) {
        this.PicSize = PicSize;
    }

    public int getPicWidth() {
        return PicWidth;
    }

    public void setPicWidth(int PicWidth) {
        this.PicWidth = PicWidth;
    }

    public int getPicHeight() {
        return PicHeight;
    }

    public void setPicHeight(int PicHeight) {
        this.PicHeight = PicHeight;
    }

    public int getSupportCount() {
        return SupportCount;
    }

    public void setSupportCount(int SupportCount) {
        this.SupportCount = SupportCount;
    }

    public int getReplyCount() {
        return ReplyCount;
    }

    public void setReplyCount(int ReplyCount) {
        this.ReplyCount = ReplyCount;
    }

    public String getReplyContent() {
        return ReplyContent;
    }

    public void setReplyContent(String ReplyContent) {
        this.ReplyContent = ReplyContent;
    }

    public int getCollectCount() {
        return CollectCount;
    }

    public void setCollectCount(int CollectCount) {
        this.CollectCount = CollectCount;
    }

    public int getNoCollectCount() {
        return NoCollectCount;
    }

    public void setNoCollectCount(int NoCollectCount) {
        this.NoCollectCount = NoCollectCount;
    }

    public int getIsJH() {
        return IsJH;
    }

    public void setIsJH(int IsJH) {
        this.IsJH = IsJH;
    }

    public int getIsHot() {
        return IsHot;
    }

    public void setIsHot(int IsHot) {
        this.IsHot = IsHot;
    }

    public int getGrowCount() {
        return GrowCount;
    }

    public void setGrowCount(int GrowCount) {
        this.GrowCount = GrowCount;
    }

    public Object getJHCheckTime() {
        return JHCheckTime;
    }

    public void setJHCheckTime(Object JHCheckTime) {
        this.JHCheckTime = JHCheckTime;
    }

    public int getCurStatus() {
        return CurStatus;
    }

    public void setCurStatus(int CurStatus) {
        this.CurStatus = CurStatus;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public int getForumID() {
        return ForumID;
    }

    public void setForumID(int ForumID) {
        this.ForumID = ForumID;
    }

    public int getForumIDZ() {
        return ForumIDZ;
    }

    public void setForumIDZ(int ForumIDZ) {
        this.ForumIDZ = ForumIDZ;
    }

    public int getItemID() {
        return ItemID;
    }

    public void setItemID(int ItemID) {
        this.ItemID = ItemID;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public Object getUpdateTime2() {
        return UpdateTime2;
    }

    public void setUpdateTime2(Object UpdateTime2) {
        this.UpdateTime2 = UpdateTime2;
    }

    public int getIsPic() {
        return IsPic;
    }

    public void setIsPic(int IsPic) {
        this.IsPic = IsPic;
    }

    public int getTagID() {
        return TagID;
    }

    public void setTagID(int TagID) {
        this.TagID = TagID;
    }

    public String getTagName() {
        return TagName;
    }

    public void setTagName(String TagName) {
        this.TagName = TagName;
    }

    public String getTag1() {
        return Tag1;
    }

    public void setTag1(String Tag1) {
        this.Tag1 = Tag1;
    }

    public String getTag2() {
        return Tag2;
    }

    public void setTag2(String Tag2) {
        this.Tag2 = Tag2;
    }

    public String getTag3() {
        return Tag3;
    }

    public void setTag3(String Tag3) {
        this.Tag3 = Tag3;
    }

    public int getIsTop() {
        return IsTop;
    }

    public void setIsTop(int IsTop) {
        this.IsTop = IsTop;
    }

    public String getTheme() {
        return Theme;
    }

    public void setTheme(String Theme) {
        this.Theme = Theme;
    }

    public String getCPlant() {
        return CPlant;
    }

    public void setCPlant(String CPlant) {
        this.CPlant = CPlant;
    }

    public int getCPlantID() {
        return CPlantID;
    }

    public void setCPlantID(int CPlantID) {
        this.CPlantID = CPlantID;
    }

    public String getCClass() {
        return CClass;
    }

    public void setCClass(String CClass) {
        this.CClass = CClass;
    }

    public String getCType() {
        return CType;
    }

    public void setCType(String CType) {
        this.CType = CType;
    }

    public String getCSon() {
        return CSon;
    }

    public void setCSon(String CSon) {
        this.CSon = CSon;
    }

    public int getCSonID() {
        return CSonID;
    }

    public void setCSonID(int CSonID) {
        this.CSonID = CSonID;
    }

    public int getSmallTypeID() {
        return SmallTypeID;
    }

    public void setSmallTypeID(int SmallTypeID) {
        this.SmallTypeID = SmallTypeID;
    }

    public int getTypeID() {
        return TypeID;
    }

    public void setTypeID(int TypeID) {
        this.TypeID = TypeID;
    }

    public String getVedioFile() {
        return VedioFile;
    }

    public void setVedioFile(String VedioFile) {
        this.VedioFile = VedioFile;
    }

    public int getVedioSize() {
        return VedioSize;
    }

    public void setVedioSize(int VedioSize) {
        this.VedioSize = VedioSize;
    }

    public int getVedioSec() {
        return VedioSec;
    }

    public void setVedioSec(int VedioSec) {
        this.VedioSec = VedioSec;
    }

    public String getVedioDes() {
        return VedioDes;
    }

    public void setVedioDes(String VedioDes) {
        this.VedioDes = VedioDes;
    }

    public String getAdUrl() {
        return AdUrl;
    }

    public void setAdUrl(String AdUrl) {
        this.AdUrl = AdUrl;
    }

    public String getShareTitle() {
        return ShareTitle;
    }

    public void setShareTitle(String ShareTitle) {
        this.ShareTitle = ShareTitle;
    }

    public int getIsAd() {
        return IsAd;
    }

    public void setIsAd(int IsAd) {
        this.IsAd = IsAd;
    }

    public String getAdPic() {
        return AdPic;
    }

    public void setAdPic(String AdPic) {
        this.AdPic = AdPic;
    }

    public String getRemind() {
        return Remind;
    }

    public void setRemind(String Remind) {
        this.Remind = Remind;
    }

    public int getClassID() {
        return ClassID;
    }

    public void setClassID(int ClassID) {
        this.ClassID = ClassID;
    }

    public int getNameID() {
        return NameID;
    }

    public void setNameID(int NameID) {
        this.NameID = NameID;
    }


    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getPlantName() {
        return PlantName;
    }

    public void setPlantName(String PlantName) {
        this.PlantName = PlantName;
    }

    public int getIsInContact() {
        return IsInContact;
    }

    public void setIsInContact(int IsInContact) {
        this.IsInContact = IsInContact;
    }


    public List<?> getNews() {
        return News;
    }

    public void setNews(List<?> News) {
        this.News = News;
    }

    public List<String> getPics() {
        return Pics;
    }

    public void setPics(List<String> Pics) {
        this.Pics = Pics;
    }

    public int getSonID() {
        return SonID;
    }

    /**
     * The parameter name differs in case from the field, so the plain assignment writes the field
     * without a this. qualifier.
     */
    public void setSonID(int sonID) {
        SonID = sonID;
    }

    public String getSonName() {
        return SonName;
    }

    public void setSonName(String sonName) {
        SonName = sonName;
    }

    public String getNewsVideoPic() {
        return NewsVideoPic;
    }

    public void setNewsVideoPic(String newsVideoPic) {
        NewsVideoPic = newsVideoPic;
    }

    /**
     * Returns Sign as Object; a caller must check instanceof before casting, because this class
     * fixes no type for it.
     */
    public Object getSign() {
        return Sign;
    }

    public void setSign(Object sign) {
        Sign = sign;
    }

    private Object Sign;

    public String getWeb1() {
        return Web1;
    }

    public void setWeb1(String web1) {
        Web1 = web1;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    private String webTitle;

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    /**
     * An int, not a boolean, so checks against it must compare with a number; it is stored apart
     * from CollectCount and NoCollectCount.
     */
    private int isCollect;

    public int getIsStore() {
        return isStore;
    }

    public void setIsStore(int isStore) {
        this.isStore = isStore;
    }

    /**
     * An int flag stored on its own; setIsStore writes nothing else.
     */
    private int isStore;

    public Object getPostTimeDate() {
        return postTimeDate;
    }

    public void setPostTimeDate(Object postTimeDate) {
        this.postTimeDate = postTimeDate;
    }

    public int getNewsCollectCount() {
        return newsCollectCount;
    }

    public void setNewsCollectCount(int newsCollectCount) {
        this.newsCollectCount = newsCollectCount;
    }

    /**
     * Distinct from CollectCount above; the two counts are read and written through different
     * accessors and are never synchronized.
     */
    private int newsCollectCount;

    public String getNewsVideoFile() {
        return NewsVideoFile;
    }

    public void setNewsVideoFile(String newsVideoFile) {
        NewsVideoFile = newsVideoFile;
    }

    /**
     * Paired by name with NewsVideoPic but set independently, so either may be null while the
     * other is set.
     */
    private String NewsVideoFile;
}
