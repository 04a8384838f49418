/*
 * Pairs a BabyInf with two string flags for the link relation and the push-message state; it is a
 * plain mutable holder with no Parcelable support and no validation.
 */
package com.selvoro.tlq.ui.entity;

/**
 * 宝宝关联用户管理Dto
 *
 */
public class BabyDto{

	private BabyInf baby;//baby对象
	
	private String linkFlag;//关系标识

    private String msgSentFlag;//推送消息标识

	public BabyInf getBaby() {
		return baby;
	}

	public void setBaby(BabyInf baby) {
		this.baby = baby;
	}

	public String getLinkFlag() {
		return linkFlag;
	}

	public void setLinkFlag(String linkFlag) {
		this.linkFlag = linkFlag;
	}

    public String getMsgSentFlag() {
        return msgSentFlag;
    }

    public void setMsgSentFlag(String msgSentFlag) {
        this.msgSentFlag = msgSentFlag;
    }
}
