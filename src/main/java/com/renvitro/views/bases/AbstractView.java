/*
 * Base for screens built from a context: initAll makes the subclass set baseView first, then look
 * up and wire its components.
 */
package com.renvitro.views.bases;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public abstract class AbstractView {
	protected Context context;
	public AlertDialog dialog;
	public View baseView;
	
	public AbstractView(Context context){
		this.context = context;
	}
	
	public void initAll(){
		setBaseView();
		initAllComponents();
	}
	
	protected abstract void setBaseView();
	protected abstract void initAllComponents();

}
