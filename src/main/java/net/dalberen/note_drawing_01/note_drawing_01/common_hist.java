/*
 * Keeps a most-recent-first list of image file names, one per line, in the app-private file
 * common_hist.csv, capped at define.HIST_CNT_LIMIT entries. set_hist_csv and del_hist_csv read the
 * list through get_hist_csv, build a new array and pass it to upd_hist_csv, which drops duplicates
 * and rewrites the whole file. get_hist_csv keeps only names whose file still exists in the save
 * directory, so names of removed images vanish on the next read.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class common_hist extends FragmentActivity {
	int hist_cnt = define.HIST_CNT_LIMIT;
	/**
	 * Rebuilt in full by each set_hist_csv call; slot 0 holds the newest name.
	 */
	String[] common_hist_ary = new String[hist_cnt];
	common common = new common();

	public common_hist(){
	}

    public void set_hist_csv(Context context,String img_nm){
		String[] before_hist_ary = get_hist_csv(context);
        common_hist_ary[0] = img_nm;
    	int pre_cnt = 0;
    	// Shifts the old list down one place, from old slot 0 into slot 1 up to old slot 18 into
    	// slot 19, so with 20 names the oldest one is dropped.
    	for(int i=1 ; i<hist_cnt ; i++){
    		common_hist_ary[i] = before_hist_ary[pre_cnt];
    		pre_cnt++;
    		if(pre_cnt>=hist_cnt){
    			pre_cnt = hist_cnt;
    		}
    	}
    	upd_hist_csv(context,common_hist_ary);
    }

    public void upd_hist_csv(Context context,String[] hist_array){
		String[] dup_ary = new String[hist_cnt];
    	int dup_cnt = 0;
    	String write_string = "";

    	// Keeps each name's first occurrence, so re-adding a name moves it to the front: b, a, b,
    	// c is written as b, a, c. The scan stops at the first null, and dup_ary has hist_cnt
    	// slots, so no more distinct names than that may be passed.
    	for ( int i=0 ; i<hist_array.length ; i++){
        	if(hist_array[i]!=null){
        		boolean dup_flg = false;
				for ( int j=0 ; j<hist_cnt ; j++){
					if(dup_ary[j]!=null && !dup_ary[j].equals("")){
						if(dup_ary[j].equals(hist_array[i])){
							dup_flg = true;
							j = hist_cnt;
						}
					}else if(dup_ary[j]==null || dup_ary[j].equals("")){
						j = hist_cnt;
					}
				}
				if(!dup_flg){
					dup_ary[dup_cnt] = hist_array[i];
					dup_cnt++;
					if(write_string.length()!=0){
						write_string = write_string + "\n";
					}
					write_string = write_string + hist_array[i].toString();
				}
    		}else{
    			i = hist_array.length;
    		}
    	}

        try {

            FileOutputStream outputStream = context.openFileOutput("common_hist.csv", Context.MODE_PRIVATE);
            outputStream.write(write_string.getBytes());
            outputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void del_hist_csv(Context context,String img_nm){
		String[] del_hist_ary = new String[hist_cnt];
    	int pre_cnt = 0;
		String[] before_hist_ary = get_hist_csv(context);
        for ( int i=0 ; i<before_hist_ary.length ; i++){
        	if(before_hist_ary[i]!=null && !before_hist_ary[i].equals("")){
        		if(!before_hist_ary[i].equals(img_nm)){
		    		del_hist_ary[pre_cnt] = before_hist_ary[i];
		    		pre_cnt++;
        		}
        	}
        }

    	upd_hist_csv(context,del_hist_ary);

    }

    public String[] get_hist_csv(Context context){
        String[] hist_ary = new String[hist_cnt];
        String img_dir_path = common.get_seve_dir(context);
        String img_pre_fn = "";
        File img_pre_ef ;

        try{
            // A missing file throws FileNotFoundException, which is caught below, so every slot is
            // returned as null.
            FileInputStream inputStream = context.openFileInput("common_hist.csv");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;


            int cnt = 0;
            while((line = reader.readLine()) != null){
            	img_pre_fn = img_dir_path + "/" + line;
            	img_pre_ef = new File(img_pre_fn);
            	if(img_pre_ef.exists()){
            		hist_ary[cnt] = line;
            		cnt++;
            	}
            }

            reader.close();

        } catch (IOException e){
            e.printStackTrace();
        }
        return hist_ary;
    }

}
