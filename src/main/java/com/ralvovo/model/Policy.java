/*
 * Serializable set of service options for one opuId: string values for auth level, contact, live
 * view play and pause, video gram, ads interval and feature phone, plus three boolean switches,
 * sr, p2p and biz. The constructor converts each switch from a string. Every field except
 * featurePhone is fixed once the constructor returns.
 */
package com.ralvovo.model;

import java.io.Serializable;

public class Policy implements Serializable {
	/** authorization level */
	private String auth;
	/** contact service	*/
	private String contact;
	/** live view play option	*/
	private String liveVPlay;
	/** live view pause option	*/
	private String liveVPause;
	/** video/audio gram option	*/
	private String videoGram;
	/**
	 * The only constructor always overwrites these true defaults.
	 */
	private boolean sr = true;
	/** p2p service enabled */
	private boolean p2p = true;
	/** biz service enabled */
	private boolean biz = true;
	
	private String opuId;
	private String adsInterval;

    private String featurePhone;

	public Policy(String opuId, String auth, String contact,
			String liveVPlay, String liveVPause, String videoGram, String sr,
			String p2p, String biz, String adsInterval, String featurePhone) {
		this.opuId = opuId;
		this.auth = auth;
		this.contact = contact;
		this.liveVPlay = liveVPlay;
		this.liveVPause = liveVPause;
		this.videoGram = videoGram;
		// Only the exact string "1" gives true: "0", "true", " 1", "" and null all give false, and
		// isNotBlank keeps null away from equals.
		this.sr = (org.apache.commons.lang.StringUtils.isNotBlank(sr) && sr.equals("1"));
		this.p2p = (org.apache.commons.lang.StringUtils.isNotBlank(p2p) && p2p.equals("1"));
        this.biz = (org.apache.commons.lang.StringUtils.isNotBlank(biz) && biz.equals("1"));
		this.adsInterval = adsInterval;
        setFeaturePhone(featurePhone);
	}

	public String getAdsInterval() {
		return adsInterval;
	}

	public String getLiveVPlay() {
		return liveVPlay;
	}

	public String getLiveVPause() {
		return liveVPause;
	}

	public String getVideoGram() {
		return videoGram;
	}

	public boolean isSr() {
		return sr;
	}

	public boolean isP2p() {
		return p2p;
	}

	public String getOpuId() {
		return opuId;
	}

	/**
	 * User.getAuthLevel parses this with Integer.parseInt, so it must hold an integer string for
	 * any policy whose opuId matches a user.
	 */
	public String getAuth() {
		return auth;
	}

	public String getContact() {
		return contact;
	}

    public boolean isBiz() {
        return biz;
    }
	
    @Override
    public String toString(){
    	return new StringBuilder()
    		.append("POLICY: opuId=").append(opuId)
    		.append(" auth=").append(auth)
    		.append(" contact=").append(contact)
    		.append(" liveVPlay=").append(liveVPlay)
    		.append(" liveVPause=").append(liveVPause)
    		.append(" videoGram=").append(videoGram)
    		.append(" sr=").append(sr)
    		.append(" p2p=").append(p2p)
    		.append(" biz=").append(biz)
    		.append(" adsInterval=").append(adsInterval)
    		.append(" featurePhone=").append(featurePhone)
    		.toString();
    }

    public String getFeaturePhone() {
        return featurePhone;
    }

    /**
     * featurePhone is the only field with a setter; User.getFeaturePhone also parses it as an
     * integer.
     */
    public void setFeaturePhone(String featurePhone) {
        this.featurePhone = featurePhone;
    }

    
}
