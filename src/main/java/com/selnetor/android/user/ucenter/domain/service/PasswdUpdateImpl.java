/*
 * Lazily created single instance that passes each password change to a PwordUpdate, with all three
 * arguments unchanged and in the same order. That delegate defaults to PwordUpdateImpl's shared
 * instance when this object is built and can be replaced through setPwordUpdate.
 */
package com.selnetor.android.user.ucenter.domain.service;

import com.selnetor.android.user.ucenter.application.PwordUpdate;
import com.selnetor.android.user.ucenter.application.PwordUpdateImpl;

public class PasswdUpdateImpl implements PasswdUpdate {

	private static PasswdUpdateImpl passwdUpdate;

	private PasswdUpdateImpl() {
	}

	public static PasswdUpdateImpl getInstance() {
		if (passwdUpdate == null)
			passwdUpdate = new PasswdUpdateImpl();
		return passwdUpdate;
	}

	private PwordUpdate pwordUpdate = PwordUpdateImpl.getInstance();

	public PwordUpdate getPwordUpdate() {
		return pwordUpdate;
	}

	public void setPwordUpdate(PwordUpdate pwordUpdate) {
		this.pwordUpdate = pwordUpdate;
	}

	@Override
	public void update(String memberCode, String oldpwd, String newpwd)
			throws Exception {
		pwordUpdate.update(memberCode, oldpwd, newpwd);
	}
}
