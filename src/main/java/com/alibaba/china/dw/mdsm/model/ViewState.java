/*
 * Serializable pair of flags, enabled and visible, both false until set.
 */
package com.alibaba.china.dw.mdsm.model;

import java.io.Serializable;

public final class ViewState implements Serializable {
	
	private boolean enabled;
	private boolean visible;
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public boolean isVisible() {
		return visible;
	}

	
}
