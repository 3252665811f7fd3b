/*
 * Adapts ranking data, held as a flat string map with indexed keys such as userName[i],
 * rightCount[i], wrongCount[i] and nation[i], to a list of fixed length. Each row shows its
 * 1-based rank, the name, a hit and miss line and a flag image read from the app's assets by
 * nation code; rows with no name show only the rank.
 */
package selrabex.game.wars;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class scoreListAdapter extends BaseAdapter{
	Context mContext;
	int mListLayout;
	LayoutInflater inflater;
	AssetManager assetMgr;
	/**
	 * Rows the list shows, 20 unless a constructor passes another count; getCount reports this,
	 * not DatalistCount, so the list has this many rows whether filled or not.
	 */
	public int listCount = 20; //paging
	public int DatalistCount = 0;
	
	HashMap<String, String> hm;
	
	public scoreListAdapter(Context tContext , int listLayout ,HashMap<String, String> tmpHm ){
		mContext = tContext;
		mListLayout = listLayout;
		this.hm = tmpHm;
		
		inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The map must hold an integer under count, or parseInt throws and the adapter is not
		// built.
		DatalistCount = Integer.parseInt(hm.get("count"));
	}
	
	public scoreListAdapter(Context tContext , int listLayout ,HashMap<String, String> tmpHm,int RowCnt ){
		mContext = tContext;
		mListLayout = listLayout;
		this.hm = tmpHm;
		
		inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		DatalistCount = Integer.parseInt(hm.get("count"));
			listCount = RowCnt;
	}
	
	public scoreListAdapter(Context tContext , int listLayout ,HashMap<String, String> tmpHm,int RowCnt ,AssetManager assetManager ){
		mContext = tContext;
		mListLayout = listLayout;
		this.hm = tmpHm;
		
		inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		DatalistCount = Integer.parseInt(hm.get("count"));
			listCount = RowCnt;
		
		// Only this constructor sets the asset manager that getView opens flag images through.
		this.assetMgr = assetManager;
	}

	@Override
	public int getCount() {
		return listCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView ==null){
			convertView = inflater.inflate(mListLayout, parent, false);
		}
		
		TextView txtRank = (TextView) convertView.findViewById(R.id.txtRank);
		
		TextView txtRankUserName = (TextView) convertView.findViewById(R.id.txtRankUserName);
		TextView txtScore = (TextView) convertView.findViewById(R.id.txtRankScore);
		
		ImageView imgGlobalicon = (ImageView) convertView.findViewById(R.id.imgGlobal);
		
		// Cleared first because a recycled convertView still shows the last row it held.
		txtScore.setText("");
		imgGlobalicon.setImageDrawable(null);
		
		// Positions start at 0, so the rank is one more.
		String strRank = String.valueOf(position+1);
		
		txtRank.setText(strRank);
		txtRankUserName.setText(hm.get("userName["+position+"]"));
		
		String strparam = hm.get("userName["+position+"]");
		
		// Rows past the stored entries have no userName key, so they keep a blank score and no
		// flag.
		if(strparam!=null&&strparam.length()!=0){
			txtScore.setText("Hit : "+hm.get("rightCount["+position+"]")+" , Miss : "+hm.get("wrongCount["+position+"]"));
			
			String striconName = hm.get("nation["+position+"]");
			String strNationIcon = "";
			if(striconName == null){
				striconName = "";
			}
			
			// Only the part before the first dash is used, lowercased: "ab-CD" gives "ab", and
			// "AB" gives "ab".
			if(striconName.contains("-")){
				String[] strNation = striconName.split("-");
				if(strNation.length>0){
					strNationIcon = strNation[0].toLowerCase();
				}
			}else{
				strNationIcon = striconName.toLowerCase();
			}
			
			try {
				
				String globalpath = "iconglobal/"+strNationIcon+".png";
				
			    InputStream is = assetMgr.open(globalpath); /// open bitmap path form APK
			    Bitmap bit = BitmapFactory.decodeStream(is);  
			    imgGlobalicon.setImageBitmap(bit);
			    is.close();
			    
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
		}else{
			txtScore.setText("");
		}
		 
		return convertView;
	}
}
