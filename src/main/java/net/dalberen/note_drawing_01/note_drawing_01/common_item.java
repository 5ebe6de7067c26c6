package net.dalberen.note_drawing_01.note_drawing_01;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class common_item extends FragmentActivity {
	int opt_flg = 0;
	/**
	 * 4 + 2 = 6 slots, the most lines read or written.
	 */
	int item_cnt = define.TAB_CLM_LIMIT + ((1 + 1) * 1);

	String[] get_common_item_csv_ary = new String[item_cnt];

	public common_item(){
	}

    public void set_tab_no(Context context,String tab_no_val){
    	String[] set_common_item_csv_ary = new String[item_cnt];
    	// The other slots stay null, so upd_common_item keeps their current lines.
    	set_common_item_csv_ary[0] = tab_no_val;
		upd_common_item(context,set_common_item_csv_ary,opt_flg);
    }

    public String get_tab_no(Context context){
		get_common_item_csv_ary = get_common_item(context,opt_flg);
        return get_common_item_csv_ary[0];
    }

    public void clear_common_item(Context context,int opt_flg){
        try {

            String write_string = "" + "0";
            FileOutputStream outputStream = context.openFileOutput("common_item.csv", Context.MODE_PRIVATE);
            outputStream.write(write_string.getBytes());
            outputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void upd_common_item(Context context,String[] set_common_item_csv_ary,int opt_flg){
		String line;
    	String[] dup_ary = new String[item_cnt];
    	int dup_cnt = 0;

    	try {

            FileInputStream inputStream = context.openFileInput("common_item.csv");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            // Walks the existing lines, and a non-null new value replaces the line at the same
            // index. A missing file leaves dup_cnt at 0, so the file is rewritten empty.
            while((line = reader.readLine()) != null){
            	if(set_common_item_csv_ary[dup_cnt]!=null){
    		    	dup_ary[dup_cnt] = set_common_item_csv_ary[dup_cnt];
    			}else{
    		    	dup_ary[dup_cnt] = line;
    			}
    	    	dup_cnt++;
            }

            reader.close();

        } catch (IOException e){
            e.printStackTrace();
        }

    	String write_string = "";

    	for ( int i=0 ; i<dup_cnt ; i++){
        	if(dup_ary[i]!=null){
				if(write_string.length()!=0){
					write_string = write_string + "\n";
				}
				write_string = write_string + dup_ary[i].toString();
    		}else{
    			i = dup_cnt;
    		}
    	}

        try {

            FileOutputStream outputStream = context.openFileOutput("common_item.csv", Context.MODE_PRIVATE);
            outputStream.write(write_string.getBytes());
            outputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String[] get_common_item(Context context,int opt_flg){
        String line;
    	String[] rtn_ary = new String[item_cnt];
    	int rtn_cnt = 0;
    	// Slots past the end of the file, or every slot when the file is missing, read as "0".
    	for ( int i=0 ; i< item_cnt ; i++){
    		rtn_ary[i] = "0";
    	}

    	try {

            FileInputStream inputStream = context.openFileInput("common_item.csv");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            while((line = reader.readLine()) != null){
				if(line != null){
			    	rtn_ary[rtn_cnt] = line;
			    	rtn_cnt++;
				}
            }

            reader.close();

        } catch (IOException e){
            e.printStackTrace();
        }

        return rtn_ary;
    }

}
