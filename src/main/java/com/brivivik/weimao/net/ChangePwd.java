/*
 * Changes the password by sending the old and new values as parameters. It returns the inherited
 * doSubmit result directly and does not parse the reply.
 */
package com.brivivik.weimao.net;

import android.content.Context;

/**
 * 
 * 修改密码
 */
public class ChangePwd extends HttpPost {

	private Context context;

	public ChangePwd(Context context) {
		super(context); 
		this.context = context; 
	}

	public boolean doChange(String old, String newpwd) {
		addParam("oldpwd", old);
		addParam("newpwd", newpwd);
        return  doSubmit(); 
	}

	@Override
	public String getBaseWebPath() { 
		 return "https://app.service-host.example/user/changepwd"; 
	}

}
