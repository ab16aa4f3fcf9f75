/*
 * Runs an IAsynDealRun on AsyncTask's background thread while a progress dialog is shown. Back on
 * the main thread it dismisses the dialog and, only when the run returned non-null, passes that
 * value to the IAsynDealDo. The value travels through the result field; the String return value is
 * always null.
 */
package com.dorvafen.net;

import android.content.Context;
import android.os.AsyncTask;

import com.dorvafen.sdk.view.WebProgressDialog;

public class AsynDeal extends AsyncTask<String, String, String>{
	
	private WebProgressDialog m_pDialog = null;

	private Context mContext=null;
	private IAsynDealRun runner=null;
	private IAsynDealDo doer=null;
	/**
	 * Set in doInBackground and read in onPostExecute; null skips the doer.
	 */
	private Object result=null;
	public AsynDeal(Context context,IAsynDealRun run){
		this.mContext=context;
		runner=run;
	}
	
	public AsynDeal(Context context,IAsynDealRun run,IAsynDealDo db){
		this.mContext=context;
		runner=run;
		doer=db;
	}
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
		m_pDialog = WebProgressDialog.createDialog(mContext);
		
		
		m_pDialog.show();
    }
	
	@Override
	protected String doInBackground(String... arg0) {
		
		this.result=runner.run();
		//在这里做Post行为，用一个接口指明.

		return null;
	}
	
	@Override
	protected void onProgressUpdate(String... progress) {
		
	}
	

	@Override
    protected void onPostExecute(String result) {
		
		//TODO 这里做网络请求行为的结束。
		if(this.result==null)
		{
			m_pDialog.dismiss();
		}
		else
		{
			//TODO 得到打开的dialog之后，就关闭dialog 并且进行下一步操作
			m_pDialog.dismiss();
		
			doer.dealDo(this.result);
		}
    }
	
}
