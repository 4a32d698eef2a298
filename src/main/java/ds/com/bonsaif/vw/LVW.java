/*
 * Builds and caches MN menu definitions from the local SQLite tables mn, cxmn and fxmn, read
 * through BD. On a cache miss, getMN calls loadMenu, which reads the menu row, its ordered column
 * rows (CxM, with choices parsed into RxC) and its filter rows (FxM), then assembles a SELECT
 * template and stores the result. RLMN drops one entry and clear drops all, so the next getMN
 * rebuilds from the tables. Entries are keyed by id alone, so the user id from the first load
 * stays in the cached queries.
 */
package ds.com.bonsaif.vw;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import ds.com.bonsaif.bd.BD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LVW {
		
	/**
	 * Maps a menu id to its built MN. It is read and written only inside the static synchronized
	 * methods, which share the class lock.
	 */
	private static HashMap cache = new HashMap();		
	
	/**
	 * Requires a non-null id_usuario, and id must parse as an integer further down. Either failure
	 * throws before anything is cached.
	 */
	private synchronized static MN loadMenu(Context con,String id,String id_usuario)
	{
		BD bd = new BD(con,"formsapp.db",  1);
		
		// Checked again here, under the same lock as getMN, RLMN and clear.
		MN mn= (MN) cache.get(id);	
		String idusuario=id_usuario;
		int i=0;
		
		// An empty user id is treated as "0" in both the list query and the SELECT filter.
		if (idusuario.equalsIgnoreCase(""))
			idusuario="0";
		
		
		if (mn==null)
		{
	        	mn = new MN();
	        	
	        	// Each matching mn row overwrites the same MN, so the last row wins. With no rows
	        	// the MN keeps null settings but is still completed and cached.
	        	Cursor cur = bd.cursorSQL("select * from mn where id_s='"+literal(id)+"';");
				cur.moveToFirst();	
				// This loop also handles an empty cursor, because isAfterLast is true when there
				// are no rows.
				while (!cur.isAfterLast()) {
					mn.setid_( String.valueOf( cur.getString(cur.getColumnIndex("id_s"))));
					mn.setds_(cur.getString(cur.getColumnIndex("ds")));
					// literal doubles single quotes, so the user a'b becomes a''b in the %idu%
					// replacement.
					mn.setqry_l(cur.getString(cur.getColumnIndex("qry_")).replace("%idu%", literal(idusuario)));
					mn.setmns(cur.getString(cur.getColumnIndex("mns")));
					mn.settps(cur.getString(cur.getColumnIndex("tps")));
					mn.setvw(cur.getString(cur.getColumnIndex("vw")));
					mn.setalta(cur.getString(cur.getColumnIndex("alta")));
					mn.setsearch(cur.getString(cur.getColumnIndex("search")));
					mn.setblock(cur.getString(cur.getColumnIndex("block")));
					mn.setsincro(cur.getString(cur.getColumnIndex("sincro")));
					mn.setguardar(cur.getString(cur.getColumnIndex("guardar")));
					
					mn.setSearch_online(cur.getString(cur.getColumnIndex("search_online")));
					
					cur.moveToNext();
				}			
				cur.close();	        	

				
				
				List attrs = new ArrayList();
	        	String columnName="";
	        	String keyColumn ="";
	        	 
	        	String strCampos="";
	        	String strTabla ="";
	        	
	        	
	        	String strCuest_tb="select * from cxmn where id_mn='"+literal(id)+"' ORDER BY sc ASC ;";
				Cursor cur_tb = bd.cursorSQL  (strCuest_tb);
				cur_tb .moveToFirst();			
				
				while (!cur_tb.isAfterLast()) {
					
					// Row counter stepping by two, so the CxM app ids come out as 2, 4, 6 in sc
					// order.
					i=i+2;
					 
					CxM item = new CxM();					
					item.setId_app(String.valueOf( i));
					
					
					item.setid_(String.valueOf( cur_tb.getString(cur_tb.getColumnIndex("id_s"))));
					item.setds_(cur_tb.getString(cur_tb.getColumnIndex("ds")));
					item.setT_(cur_tb.getString(cur_tb.getColumnIndex("t_")));
									
					item.setCLN_(cur_tb.getString(cur_tb.getColumnIndex("cln_")));
					item.setWH_(cur_tb.getString(cur_tb.getColumnIndex("wh_")));
					
					item.setEA_(cur_tb.getString(cur_tb.getColumnIndex("EA_")));
					item.setEC_(cur_tb.getString(cur_tb.getColumnIndex("EC_")));					
					item.setRA_(cur_tb.getString(cur_tb.getColumnIndex("RA_")));
					item.setRC_(cur_tb.getString(cur_tb.getColumnIndex("RC_")));
					
					item.setid_tpc(cur_tb.getString(cur_tb.getColumnIndex("id_tpc")));
					
					item.setONC_(cur_tb.getString(cur_tb.getColumnIndex("ONC_")));	
					
					item.setQRY_(cur_tb.getString(cur_tb.getColumnIndex("QRY_")));						
					item.setMNL_(cur_tb.getString(cur_tb.getColumnIndex("MNL_")));	
					item.setMXL_(cur_tb.getString(cur_tb.getColumnIndex("MXL_")));	
					item.setVD_(cur_tb.getString(cur_tb.getColumnIndex("VD_")));	
					item.setHNT_(cur_tb.getString(cur_tb.getColumnIndex("HNT_")));
					
					item.setSRC_(cur_tb.getString(cur_tb.getColumnIndex("src_")));
					
					 String vxc = cur_tb.getString(cur_tb.getColumnIndex("VXC_")); 
		        	 item.setVXC_(vxc);
					 
		        	
		        	 // Only the first row's t_ names the table; t_ values on later rows are
		        	 // ignored.
		        	 if (strTabla.equalsIgnoreCase(""))
		        		 strTabla=item.getT_();
		        	
					
					columnName=item.getCLN_();
					
					if (!columnName.equalsIgnoreCase(""))
					{
						if (strCampos.length()>0)
							strCampos=strCampos+",";
						
						// Null columns read back as empty strings; rows for columns a and b give
						// COALESCE(a,'') AS 'a', COALESCE(b,'') AS 'b'.
						strCampos= strCampos+ " COALESCE("+item.getCLN_()+",'') AS '" +	item.getCLN_()+"'";						
						
					}
					
				
					
					// When several rows have wh_ "1", the last one becomes the key column.
					if (item.getWH_().equalsIgnoreCase("1"))
					{
						keyColumn =item.getCLN_();
						mn.setqry_id(keyColumn);
					}
					
					//Recuperar los tipo
					if (!vxc.equalsIgnoreCase(""))
					{
						try {
							
							List choices = new ArrayList();
							Log.i("LVW","Validaciones: '"+vxc+"'");
							// VXC_ holds |-separated entries of value:style:id_d:id_d_tp, so
							// "1:s:3:4|2:t:5:6" yields two RxC. An entry with fewer than four
							// parts throws and is logged. That item is then added without choices.
							String entries [] = vxc.split("\\|");
					        
							for (int j = 0; j< entries.length; j++) 
							{
								String[] values = entries[j].split("\\:");
							
								RxC valItem = new RxC();
								valItem.setVl_(values[0]);
								valItem.setStyle(values[1]);
								valItem.setId_d(values[2]);
								valItem.setId_d_tp(values[3]);
								choices.add(valItem);
								
							} 
							 item.setRxC(choices);
						} catch (Exception e) {							
							Log.d("LOG err vxc ",e.toString());
						}
					}
					
					
					attrs.add(item);				
					cur_tb.moveToNext();
				}
				cur_tb .close();
				
			 	List filtros = new ArrayList();			 	
				String strCuest_fx="select * from fxmn where id_mn='"+literal(id)+"' ORDER BY sc ASC ;"; 		
				Cursor cur_fx = bd.cursorSQL  (strCuest_fx);
				cur_fx .moveToFirst();			
				
				while (!cur_fx.isAfterLast()) {
					FxM fx = new FxM(); 
					
					fx.setId_(cur_fx.getString(cur_fx.getColumnIndex("id_s")));		        
				 	fx.setDs_(cur_fx.getString(cur_fx.getColumnIndex("ds")));
				 	fx.setId_tpc(cur_fx.getString(cur_fx.getColumnIndex("id_tpc")));
				 	fx.setCol_tb(cur_fx.getString(cur_fx.getColumnIndex("col_tb")));
				 	
				 	
					filtros.add(fx);
					
					cur_fx.moveToNext();
					
				}
				cur_fx.close();
				
			 	
				if (!strTabla.equalsIgnoreCase(""))
        		 mn.setT_(strTabla);
				
				String s;
				String finSQL="";
				
								
				// Without a key column the template filters only by user. With key column k and
				// user 7 it becomes ...WHERE k ='%k%' AND id_su ='7', leaving %k% for the caller
				// to fill.
				if (keyColumn.equalsIgnoreCase(""))
				{
					s = "SELECT  "+strCampos+" FROM "+strTabla+" WHERE id_su ='"+literal(idusuario)+"' ";
					
				}
				else
					s = "SELECT  "+strCampos+" FROM "+strTabla+" WHERE "+keyColumn +" ='%"+keyColumn +"%' AND id_su ='"+literal(idusuario)	+"' ";
				
				
				// Menu ids of 5 or more get an extra %idp% placeholder on _id: id "7" gets it, id
				// "3" does not.
				if (Integer.parseInt(id)>=5)
					finSQL=" AND _id ='%idp%' ";
				else
					finSQL="";
				
				s+=finSQL;				
				s+= ";";
				
				Log.d("LOG QUERY ---------> ",s);
				mn.setqry_(s);
				mn.setlt_CW(attrs);
				mn.setLt_Fl(filtros);
				
				// Stored only after the full build, so an exception above leaves the cache
				// unchanged.
				cache.put(id, mn);
			
		}		
		
		
		return mn;		
	}
	
	/**
	 * Doubles single quotes for use inside a quoted SQL literal; null passes through as null.
	 */
	private static String literal(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	public synchronized static MN getMN(Context con,String id,String id_usuario) {
		MN	mn = (MN) cache.get(id);
		
		if (mn==null) {			
			mn= loadMenu(con,id,id_usuario);
		} 
		
		return mn;
	}

	public synchronized static void RLMN(String id) {
		
		cache.remove(id);
	}	
	
	public synchronized static void clear() {
		
			Log.d("log  ","........... clear hash");
		
		    cache.clear();
		    cache=new HashMap();
	}	
	
}
