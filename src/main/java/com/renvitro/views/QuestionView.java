/*
 * Builds the question screen from the question layout: setBaseView inflates it, then
 * initAllComponents looks up the three question panels, five buttons, two option layouts and four
 * radio options and wires listeners to them, in the order AbstractView.initAll runs them. The
 * radio options share one change listener, and each button gets its own click listener. The fields
 * stay null until initAll has run, so a caller must invoke it before touching them.
 */
package com.renvitro.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import cn.solmevia.R;

import com.renvitro.views.bases.AbstractView;

public class QuestionView extends AbstractView{
	public UIWebView uiWebView;
	Button btnQNext,btnQGiveup,btnQPlay,btnQMore,btnQClose;
	ImageView imgQuestion;
	RadioButton radioA,radioB,radioC,radioD;
	View layoutQuestion,layoutQWrong,layoutQCorrect,layoutA,layoutB;
	/**
	 * Shared by radioA to radioD; it reads the toggled button's tag as text and parses it as an
	 * integer, so each option's tag must be a decimal number or the callback throws
	 * NumberFormatException.
	 */
	CompoundButton.OnCheckedChangeListener ccl = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Integer.parseInt(String.valueOf(((RadioButton)buttonView).getTag()));
		}
	};
	
	/**
	 * Only keeps the context; nothing is inflated until initAll is called.
	 */
	public QuestionView(Context context) {
		super(context);
	}
	@Override
	protected void initAllComponents() {
		// Every lookup goes through baseView, which is null unless setBaseView ran first.
		layoutQuestion = baseView.findViewById(R.id.layoutQuestion);
		layoutQWrong = baseView.findViewById(R.id.layoutQWrong);
		layoutQCorrect = baseView.findViewById(R.id.layoutQCorrect);
		btnQNext = (Button)baseView.findViewById(R.id.btnQNext);
		btnQGiveup = (Button)baseView.findViewById(R.id.btnQGiveup);
		btnQPlay = (Button)baseView.findViewById(R.id.btnQPlay);
		btnQMore = (Button)baseView.findViewById(R.id.btnQMore);
		btnQClose = (Button)baseView.findViewById(R.id.btnQClose);
		layoutA = baseView.findViewById(R.id.layoutA);
		layoutB = baseView.findViewById(R.id.layoutB);
		// If an id is missing from the layout, findViewById returns null and the
		// setOnCheckedChangeListener calls below throw.
		radioA = (RadioButton)baseView.findViewById(R.id.radioA);
		radioB = (RadioButton)baseView.findViewById(R.id.radioB);
		radioC = (RadioButton)baseView.findViewById(R.id.radioC);
		radioD = (RadioButton)baseView.findViewById(R.id.radioD);
		radioA.setOnCheckedChangeListener(ccl);
		radioB.setOnCheckedChangeListener(ccl);
		radioC.setOnCheckedChangeListener(ccl);
		radioD.setOnCheckedChangeListener(ccl);
		
		
		btnQClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		btnQNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		btnQGiveup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		btnQPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		btnQMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});

	}
	
	@Override
	protected void setBaseView() {
		// With a null parent the layout's root view is returned itself, but its layout_ attributes
		// are ignored until a parent adds it.
		baseView = (View)LayoutInflater.from(context).inflate(R.layout.question, null);
	}
}
