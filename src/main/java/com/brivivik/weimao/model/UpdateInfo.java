/*
 * Holds version-update details as four strings: the current version, the new version, a
 * description of the changes and the update address. Every field is null until its setter runs.
 * Nothing here compares the two versions.
 */
package com.brivivik.weimao.model;

public class UpdateInfo {

    private String nowVersion; //当前版本信息
    private String newVersion; //新版本信息
    private String updateContent; //更新内容说明
    private String updateUrl; //更新地址

	public void setNowVersion(String nowVersion) {
    	this.nowVersion = nowVersion;
    }
    
    public String getNowVersion() {
		return nowVersion;
	}
    
    public void setNewVersion(String newVersion) {
    	this.newVersion = newVersion;
    }
    
    public String getNewVersion() {
		return newVersion;
	}
    
    public void setUpdateContent(String updateContent) {
    	this.updateContent = updateContent;
    }
    
    public String getUpdateContent() {
		return updateContent;
	}
    
    public void setUpdateUrl(String updateUrl) {
    	this.updateUrl = updateUrl;
    }
    
    public String getUpdateUrl() {
		return updateUrl;
	}
	
}
