/*
 * Event that can also ask for an invitation list refresh through one boolean flag.
 */
package com.calretor.garden.eventbus;

/**
 * 刷新主页事件
 */

public class RefreshUserCenterEvent {
    private boolean mNeedRefreshInvitationList;

    /**
     * The no-argument form leaves the flag false, so it requests no invitation list refresh.
     */
    public RefreshUserCenterEvent() {
    }

    public RefreshUserCenterEvent(boolean needRefreshInvitationList) {
        this.mNeedRefreshInvitationList = needRefreshInvitationList;
    }

    public boolean isNeedRefreshInvitationList() {
        return mNeedRefreshInvitationList;
    }

    public void setNeedRefreshInvitationList(boolean mNeedRefreshInvitationList) {
        this.mNeedRefreshInvitationList = mNeedRefreshInvitationList;
    }
}
