/*
 * Reads a local database through DBAdapter to find records still waiting to be uploaded, and
 * afterwards marks them as handled. A row is pending when its SyncStatus is NULL, '0' or '2'.
 * Service, order, payment, refund and request headers also skip rows whose own status is 'R' or
 * 'N'. The Select methods return open cursors over pending rows, mostly joined with lookup tables,
 * and each Update method writes a new SyncStatus to one table under the same filter. Once that
 * status lies outside NULL, '0' and '2', the matching Select stops returning those rows, so
 * reading must come first. The Exist methods only report whether such rows are present.
 */
package com.prirario.smartutility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

/**
 * Every member is static, so callers use the class without creating an instance, and the two
 * fields below are shared by all calls.
 */
public class UploadData {
	
	/**
	 * Holds the SQL text of the most recent query; each method overwrites it before running, so
	 * after a call it reflects only that call.
	 */
	private static String cmdtext;
	/**
	 * Boxed outcome of the last Update or Exist call; those methods set it on every path, in the
	 * try or the catch, before returning it.
	 */
	private static Boolean result;
	
	/**
	 * Picks one salesman number: the row whose SalesNo equals its own SupNo if there is one,
	 * otherwise the first row in SalesNo order. For rows (S1, sup S9) and (S2, sup S2) the result
	 * is S2; with only (S1, sup S9) and (S3, sup S9) the fallback gives S1. An empty Sales table
	 * leaves the empty string set at the start.
	 */
	public static String Get_SalesmanNo() {
		String SalesmanNo ="";
		cmdtext = " SELECT SalesNo FROM Sales WHERE SalesNo = SupNo";
		Cursor c = DBAdapter.ExecuteQuery(cmdtext);
		// The query has no ORDER BY, so when several rows have SalesNo equal to SupNo, the first
		// row the database hands back is used.
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				SalesmanNo = c.getString(c.getColumnIndex("SalesNo"));
			}
		} else {
			// The first cursor must be closed here before the variable is reassigned, because the
			// close at the end of the method only reaches whichever cursor the variable holds
			// last.
			c.close();
			cmdtext = " SELECT SalesNo FROM Sales ORDER BY SalesNo LIMIT 1";
			c = DBAdapter.ExecuteQuery(cmdtext);
			if (c.getCount() > 0) {
				if (c.moveToFirst()) {
					SalesmanNo = c.getString(c.getColumnIndex("SalesNo"));
				}
			}
		}
		// Closes the current cursor: the first one when a matching row was found, otherwise the
		// fallback cursor.
		c.close();
		return SalesmanNo;
	}
	
	/**
	 * Returns pending service headers with names and descriptions from lookup tables; the cursor
	 * is open and unread, and the caller must close it. LEFT JOINs keep a header even when its
	 * branch, project, customer or other lookup row is missing, leaving those columns NULL.
	 * CustomerAddress is matched on both the customer and the project's service address, so if
	 * several address rows match, the header appears once per match.
	 */
	public static Cursor Select_ServicesHeader() {
		// A header with SyncStatus '2' and DocStatus 'A' is returned; one with SyncStatus '1', or
		// with DocStatus 'R' or 'N', is not. Because a comparison with NULL is never true, a
		// header whose DocStatus is NULL is left out as well.
		cmdtext = " SELECT h.*, s.SalesName, b.BranchName, c.CustName, c.AreaCode, a.AreaDesc, " +
				  " c.RegionCode, r.RegionDesc, p.serviceaddress, ca.ProvCode, Province.ProvDesc" +  
				  " FROM ServicesHeader h              " +
				  " LEFT JOIN Branch b ON h.BranchCode = b.branchid              " +
				  " LEFT JOIN Project p ON h.projectid = p.projectid              " +
				  " LEFT JOIN Sales s ON h.SalesNo = s.SalesNo                  " +
				  " LEFT JOIN Customer c ON h.CustNo = c.CustNo                  " +
				  " LEFT JOIN Area a ON c.AreaCode = a.areaid                " +
				  " LEFT JOIN Region r ON c.RegionCode = r.regionid              " +
				  " LEFT JOIN CustomerAddress ca ON c.CustNo = ca.CustNo AND p.serviceaddress = ca.BranchName  " +
				  " LEFT JOIN Province ON ca.ProvCode = Province.provinceid  " +
				  " WHERE (h.SyncStatus IS NULL OR h.SyncStatus = '0' OR h.SyncStatus = '2') AND h.DocStatus <> 'R' AND h.DocStatus <> 'N' ";
		Cursor c = DBAdapter.ExecuteQuery(cmdtext);
		return c;
	}
	
	/**
	 * Returns every detail line of a pending service header, joined by DocNo. The INNER JOIN drops
	 * lines that have no header. The pending test is made on the header, so lines follow their
	 * header's state rather than any SyncStatus of their own. Item, category and class lookups add
	 * product fields.
	 */
	public static Cursor Select_ServicesDetail() {
		cmdtext = " SELECT d.*, h.DocDate, h.SalesNo, s.SalesName, h.BranchCode, b.BranchName," + 
			      " h.CustNo, c.CustName, c.AreaCode, a.AreaDesc, c.RegionCode, " +
				  " r.RegionDesc, p.serviceaddress, ca.ProvCode, Province.ProvDesc, i.Brand," +  
				  " i.ItemDesc, i.CategoryCode,Category.CategoryName, i.ClassCode,Class.ClassName" +  
				  " FROM ServicesDetail d                "  +
				  " INNER JOIN ServicesHeader h ON d.DocNo = h.DocNo   "          +                     
				  " LEFT JOIN Branch b ON h.BranchCode = b.branchid                "  +
				  " LEFT JOIN Project p ON h.projectid = p.projectid                 " +
				  " LEFT JOIN Sales s ON h.SalesNo = s.SalesNo                 " +                
				  " LEFT JOIN Customer c ON h.CustNo = c.CustNo                  " +                  
				  " LEFT JOIN Area a ON c.AreaCode = a.areaid             " +                   
				  " LEFT JOIN Region r ON c.RegionCode = r.regionid             "  +                
				  " LEFT JOIN Item i ON d.ItemCode = i.ItemCode                  " +                
				  " LEFT JOIN Category ON i.CategoryCode = Category.categoryid  " +               
				  " LEFT JOIN Class ON i.ClassCode = Class.classitemid                 " +            
				  " LEFT JOIN CustomerAddress ca ON c.CustNo = ca.CustNo AND p.serviceaddress = ca.BranchName " +    
				  " LEFT JOIN Province ON ca.ProvCode = Province.provinceid  "+
				  " WHERE (h.SyncStatus IS NULL OR h.SyncStatus = '0' OR h.SyncStatus = '2') AND h.DocStatus <> 'R' AND h.DocStatus <> 'N' ";
		Cursor c = DBAdapter.ExecuteQuery(cmdtext);		
		return c;
	}
	
	/**
	 * Returns the question answers of pending service headers, joined by DocNo like the service
	 * details but without item lookups. Each row holds d.* plus header and location fields.
	 */
	public static Cursor Select_ServicesDetailQuestion() {
		cmdtext = " SELECT d.*, h.DocDate, h.SalesNo, s.SalesName, h.BranchCode, b.BranchName, " +
				  " h.CustNo, c.CustName, c.AreaCode, a.AreaDesc, c.RegionCode, r.RegionDesc, " +
				  " p.serviceaddress, ca.ProvCode, Province.ProvDesc         "                        +
				  " FROM ServicesDetailQuestion d               "                                    +
				  " INNER JOIN ServicesHeader h ON d.DocNo = h.DocNo    "                   +              
				  " LEFT JOIN Branch b ON h.BranchCode = b.branchid                 "  +                
				  " LEFT JOIN Project p ON h.projectid = p.projectid                       " +          
				  " LEFT JOIN Sales s ON h.SalesNo = s.SalesNo                  " +               
				  " LEFT JOIN Customer c ON h.CustNo = c.CustNo                   " +               
				  " LEFT JOIN Area a ON c.AreaCode = a.areaid            "   +                        
				  " LEFT JOIN Region r ON c.RegionCode = r.regionid        "  +                     
				  " LEFT JOIN CustomerAddress ca ON c.CustNo = ca.CustNo AND p.serviceaddress = ca.BranchName  " +    
				  " LEFT JOIN Province ON ca.ProvCode = Province.provinceid " +
				  " WHERE (h.SyncStatus IS NULL OR h.SyncStatus = '0' OR h.SyncStatus = '2') AND h.DocStatus <> 'R' AND h.DocStatus <> 'N' ";
			Cursor c = DBAdapter.ExecuteQuery(cmdtext);		
		return c;
	}
	
	/**
	 * Order counterpart of the service header query. The exclusion tests OrderStatus instead of
	 * DocStatus, with the same 'R'/'N' rule and the same NULL behaviour.
	 */
	public static Cursor Select_OrderHeader() {
		cmdtext = " SELECT h.*, s.SalesName, b.BranchName, c.CustName, c.AreaCode, a.AreaDesc, " +
				  " c.RegionCode, r.RegionDesc, p.serviceaddress, ca.ProvCode, Province.ProvDesc" +  
				  " FROM OrderHeader h              " +
				  " LEFT JOIN Branch b ON h.BranchCode = b.branchid              " +
				  " LEFT JOIN Project p ON h.projectid = p.projectid              " +
				  " LEFT JOIN Sales s ON h.SalesNo = s.SalesNo                  " +
				  " LEFT JOIN Customer c ON h.CustNo = c.CustNo                  " +
				  " LEFT JOIN Area a ON c.AreaCode = a.areaid                " +
				  " LEFT JOIN Region r ON c.RegionCode = r.regionid              " +
				  " LEFT JOIN CustomerAddress ca ON c.CustNo = ca.CustNo AND p.serviceaddress = ca.BranchName  " +
				  " LEFT JOIN Province ON ca.ProvCode = Province.provinceid  " +
				  " WHERE (h.SyncStatus IS NULL OR h.SyncStatus = '0' OR h.SyncStatus = '2') AND h.OrderStatus <> 'R' AND h.OrderStatus <> 'N' ";
		Cursor c = DBAdapter.ExecuteQuery(cmdtext);
		return c;
	}
	
	/**
	 * Returns order lines joined to their header on OrderNo. OrderDate takes the place of DocDate
	 * among the header fields, and lines are chosen by the header's SyncStatus and OrderStatus.
	 */
	public static Cursor Select_OrderDetail() {
		cmdtext = " SELECT d.*, h.OrderDate, h.SalesNo, s.SalesName, h.BranchCode, b.BranchName," + 
			      " h.CustNo, c.CustName, c.AreaCode, a.AreaDesc, c.RegionCode, " +
				  " r.RegionDesc, p.serviceaddress, ca.ProvCode, Province.ProvDesc, i.Brand," +  
				  " i.ItemDesc, i.CategoryCode,Category.CategoryName, i.ClassCode,Class.ClassName" +  
				  " FROM OrderDetail d                "  +
				  " INNER JOIN OrderHeader h ON d.OrderNo = h.OrderNo   "          +                     
				  " LEFT JOIN Branch b ON h.BranchCode = b.branchid                "  +
				  " LEFT JOIN Project p ON h.projectid = p.projectid                 " +
				  " LEFT JOIN Sales s ON h.SalesNo = s.SalesNo                 " +                
				  " LEFT JOIN Customer c ON h.CustNo = c.CustNo                  " +                  
				  " LEFT JOIN Area a ON c.AreaCode = a.areaid             " +                   
				  " LEFT JOIN Region r ON c.RegionCode = r.regionid             "  +                
				  " LEFT JOIN Item i ON d.ItemCode = i.ItemCode                  " +                
				  " LEFT JOIN Category ON i.CategoryCode = Category.categoryid  " +               
				  " LEFT JOIN Class ON i.ClassCode = Class.classitemid                 " +            
				  " LEFT JOIN CustomerAddress ca ON c.CustNo = ca.CustNo AND p.serviceaddress = ca.BranchName " +    
				  " LEFT JOIN Province ON ca.ProvCode = Province.provinceid   " +
				  " WHERE (h.SyncStatus IS NULL OR h.SyncStatus = '0' OR h.SyncStatus = '2') AND h.OrderStatus <> 'R' AND h.OrderStatus <> 'N' ";
		Cursor c = DBAdapter.ExecuteQuery(cmdtext);		
		return c;
	}
	
	/**
	 * Outstanding rows are filtered by SyncStatus alone, with no document status test and no
	 * joins.
	 */
	public static Cursor Select_Outstanding() {
		cmdtext = " SELECT * FROM Outstanding WHERE (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2')";
		Cursor c = DBAdapter.ExecuteQuery(cmdtext);
		return c;
	}
	
	/**
	 * Returns payment headers, filtered by PaymentStatus in the same way the service headers are
	 * filtered by DocStatus.
	 */
	public static Cursor Select_PaymentHeader() {
		cmdtext = " SELECT h.*, s.SalesName, b.BranchName, c.CustName, c.AreaCode, a.AreaDesc, " +
				  " c.RegionCode, r.RegionDesc, p.serviceaddress, ca.ProvCode, Province.ProvDesc" +  
				  " FROM PaymentHeader h              " +
				  " LEFT JOIN Branch b ON h.BranchCode = b.branchid              " +
				  " LEFT JOIN Project p ON h.projectid = p.projectid              " +
				  " LEFT JOIN Sales s ON h.SalesNo = s.SalesNo                  " +
				  " LEFT JOIN Customer c ON h.CustNo = c.CustNo                  " +
				  " LEFT JOIN Area a ON c.AreaCode = a.areaid                " +
				  " LEFT JOIN Region r ON c.RegionCode = r.regionid              " +
				  " LEFT JOIN CustomerAddress ca ON c.CustNo = ca.CustNo AND p.serviceaddress = ca.BranchName  " +
				  " LEFT JOIN Province ON ca.ProvCode = Province.provinceid  " +
				  " WHERE (h.SyncStatus IS NULL OR h.SyncStatus = '0' OR h.SyncStatus = '2') AND h.PaymentStatus <> 'R' AND h.PaymentStatus <> 'N' ";
		Cursor c = DBAdapter.ExecuteQuery(cmdtext);
		return c;
	}
	
	/**
	 * Returns payment lines joined on PaymentNo. Unlike order and refund lines, they carry no
	 * item, category or class columns.
	 */
	public static Cursor Select_PaymentDetail() {
		cmdtext = " SELECT d.*, h.PaymentDate, h.SalesNo, s.SalesName, h.BranchCode, b.BranchName," + 
			      " h.CustNo, c.CustName, c.AreaCode, a.AreaDesc, c.RegionCode, " +
				  " r.RegionDesc, p.serviceaddress, ca.ProvCode, Province.ProvDesc" + 
				  " FROM PaymentDetail d                "  +
				  " INNER JOIN PaymentHeader h ON d.PaymentNo = h.PaymentNo   "          +                     
				  " LEFT JOIN Branch b ON h.BranchCode = b.branchid                "  +
				  " LEFT JOIN Project p ON h.projectid = p.projectid                 " +
				  " LEFT JOIN Sales s ON h.SalesNo = s.SalesNo                 " +                
				  " LEFT JOIN Customer c ON h.CustNo = c.CustNo                  " +                  
				  " LEFT JOIN Area a ON c.AreaCode = a.areaid             " +                   
				  " LEFT JOIN Region r ON c.RegionCode = r.regionid             "  +                
				  " LEFT JOIN CustomerAddress ca ON c.CustNo = ca.CustNo AND p.serviceaddress = ca.BranchName " +    
				  " LEFT JOIN Province ON ca.ProvCode = Province.provinceid   " +
				  " WHERE (h.SyncStatus IS NULL OR h.SyncStatus = '0' OR h.SyncStatus = '2') AND h.PaymentStatus <> 'R' AND h.PaymentStatus <> 'N' ";
		Cursor c = DBAdapter.ExecuteQuery(cmdtext);		
		return c;
	}
	
	/**
	 * Returns refund headers, excluding those with RefundStatus 'R' or 'N'.
	 */
	public static Cursor Select_RefundHeader() {
		cmdtext = " SELECT h.*, s.SalesName, b.BranchName, c.CustName, c.AreaCode, a.AreaDesc, " +
				  " c.RegionCode, r.RegionDesc, p.serviceaddress, ca.ProvCode, Province.ProvDesc" +  
				  " FROM RefundHeader h              " +
				  " LEFT JOIN Branch b ON h.BranchCode = b.branchid              " +
				  " LEFT JOIN Project p ON h.projectid = p.projectid              " +
				  " LEFT JOIN Sales s ON h.SalesNo = s.SalesNo                  " +
				  " LEFT JOIN Customer c ON h.CustNo = c.CustNo                  " +
				  " LEFT JOIN Area a ON c.AreaCode = a.areaid                " +
				  " LEFT JOIN Region r ON c.RegionCode = r.regionid              " +
				  " LEFT JOIN CustomerAddress ca ON c.CustNo = ca.CustNo AND p.serviceaddress = ca.BranchName  " +
				  " LEFT JOIN Province ON ca.ProvCode = Province.provinceid  " +
				  " WHERE (h.SyncStatus IS NULL OR h.SyncStatus = '0' OR h.SyncStatus = '2') AND h.RefundStatus <> 'R' AND h.RefundStatus <> 'N' ";
		Cursor c = DBAdapter.ExecuteQuery(cmdtext);
		return c;
	}
	
	/**
	 * Returns refund lines joined on RefundNo, with item lookups, chosen by their header's state.
	 */
	public static Cursor Select_RefundDetail() {
		cmdtext = " SELECT d.*, h.RefundDate, h.SalesNo, s.SalesName, h.BranchCode, b.BranchName," + 
			      " h.CustNo, c.CustName, c.AreaCode, a.AreaDesc, c.RegionCode, " +
				  " r.RegionDesc, p.serviceaddress, ca.ProvCode, Province.ProvDesc, i.Brand," +  
				  " i.ItemDesc, i.CategoryCode,Category.CategoryName, i.ClassCode,Class.ClassName" +  
				  " FROM RefundDetail d                "  +
				  " INNER JOIN RefundHeader h ON d.RefundNo = h.RefundNo   "          +                     
				  " LEFT JOIN Branch b ON h.BranchCode = b.branchid                "  +
				  " LEFT JOIN Project p ON h.projectid = p.projectid                 " +
				  " LEFT JOIN Sales s ON h.SalesNo = s.SalesNo                 " +                
				  " LEFT JOIN Customer c ON h.CustNo = c.CustNo                  " +                  
				  " LEFT JOIN Area a ON c.AreaCode = a.areaid             " +                   
				  " LEFT JOIN Region r ON c.RegionCode = r.regionid             "  +                
				  " LEFT JOIN Item i ON d.ItemCode = i.ItemCode                  " +                
				  " LEFT JOIN Category ON i.CategoryCode = Category.categoryid  " +               
				  " LEFT JOIN Class ON i.ClassCode = Class.classitemid                 " +            
				  " LEFT JOIN CustomerAddress ca ON c.CustNo = ca.CustNo AND p.serviceaddress = ca.BranchName " +    
				  " LEFT JOIN Province ON ca.ProvCode = Province.provinceid   " +
				  " WHERE (h.SyncStatus IS NULL OR h.SyncStatus = '0' OR h.SyncStatus = '2') AND h.RefundStatus <> 'R' AND h.RefundStatus <> 'N' ";
		Cursor c = DBAdapter.ExecuteQuery(cmdtext);		
		return c;
	}
	

	/**
	 * Request headers are read from their table alone, with no lookups, under the same pending and
	 * ReqStatus rules.
	 */
	public static Cursor Select_ReqHeader() {
		cmdtext = " SELECT * FROM ReqHeader WHERE (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2') AND ReqStatus <> 'R' AND ReqStatus <> 'N' ";
		Cursor c = DBAdapter.ExecuteQuery(cmdtext);
		return c;
	}
	
	/**
	 * Only the request line columns are returned; the header join serves solely to apply the
	 * header's filter.
	 */
	public static Cursor Select_ReqDetail() {
		cmdtext = " SELECT d.* FROM ReqDetail d INNER JOIN ReqHeader h ON d.ReqNo = h.ReqNo" +
				  " WHERE (h.SyncStatus IS NULL OR h.SyncStatus = '0' OR h.SyncStatus = '2') AND h.ReqStatus <> 'R' AND h.ReqStatus <> 'N' ";
		Cursor c = DBAdapter.ExecuteQuery(cmdtext);		
		return c;
	}
	
	/**
	 * Returns the whole Sales table with no sync filter, so every row is included on each call.
	 */
	public static Cursor Select_Sales() {
		cmdtext = " SELECT * FROM Sales";
		Cursor c = DBAdapter.ExecuteQuery(cmdtext);
		return c;
	}
	
	/**
	 * Returns Project rows that are pending by SyncStatus alone.
	 */
	public static Cursor Select_Project() {
		cmdtext = " SELECT * FROM Project WHERE (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2')";
		Cursor c = DBAdapter.ExecuteQuery(cmdtext);
		return c;
	}
	
	/**
	 * Returns Projecttask rows under the same SyncStatus-only test.
	 */
	public static Cursor Select_Projecttask() {
		cmdtext = " SELECT * FROM Projecttask WHERE (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2')";
		Cursor c = DBAdapter.ExecuteQuery(cmdtext);
		return c;
	}
	
	/**
	 * Image rows also need a name. ImageName <> '' drops empty names, and it drops NULL names too,
	 * because a comparison with NULL is not true.
	 */
	public static Cursor Select_Image() {
		cmdtext = " SELECT * FROM Image WHERE (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2') AND ImageName <> ''";
		Cursor c = DBAdapter.ExecuteQuery(cmdtext);
		return c;
	}
	
	/**
	 * Only DocNo and DocStatus are read from Transac_Header.
	 */
	public static Cursor Select_Transac_Header() {
		cmdtext = " SELECT DocNo,DocStatus FROM Transac_Header WHERE (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2')";
		Cursor c = DBAdapter.ExecuteQuery(cmdtext);
		return c;
	}
	
	/**
	 * Marks every pending service header with xSyncStatus and stamps last_modified with
	 * RBS.LastModified(). The WHERE clause copies the one in Select_ServicesHeader, so it touches
	 * the headers that query returned, provided no row changed in between. Returns DBAdapter's
	 * outcome, or false after showing and logging an error.
	 */
	public static Boolean Update_SyncStatus_ServicesHeader(final Context context, String xSyncStatus) {
		// The timestamp is taken before the try block, so a failure here is not handled by the
		// catch below.
		String lastmodified = RBS.LastModified();
		try {
			ContentValues cvHeader = new ContentValues();  
		    cvHeader.put("SyncStatus", xSyncStatus);
		    cvHeader.put("last_modified", lastmodified);
		    // A change to this filter must be mirrored in Select_ServicesHeader and
		    // Select_ServicesDetail. Otherwise rows get flagged that were never read, or rows that
		    // were read stay pending and are picked up again.
		    String xWhereClause =" (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2') AND DocStatus <> 'R' AND DocStatus <> 'N' ";
		    result = DBAdapter.ExecuteNonQuery_Update(context, "ServicesHeader", xWhereClause, cvHeader);			
		}
		catch(Exception ex){
			// The error is shown to the user through the given context and also written to the log
			// before false is returned.
			result = false;
			RBS.MessageBox(context, "ERROR", "Update_SyncStatus_ServicesHeader : " + ex.toString());
			Log.e("ERROR", "Update_SyncStatus_ServicesHeader : " + ex.toString());
		}
		return result;
	}
	
	/**
	 * Order header version of the update; keep its OrderStatus test in step with
	 * Select_OrderHeader and Select_OrderDetail.
	 */
	public static Boolean Update_SyncStatus_OrderHeader(final Context context, String xSyncStatus) {
		String lastmodified = RBS.LastModified();
		try {
			ContentValues cvHeader = new ContentValues();  
		    cvHeader.put("SyncStatus", xSyncStatus);
		    cvHeader.put("last_modified", lastmodified);
		    String xWhereClause =" (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2') AND OrderStatus <> 'R' AND OrderStatus <> 'N' ";
		    result = DBAdapter.ExecuteNonQuery_Update(context, "OrderHeader", xWhereClause, cvHeader);			
		}
		catch(Exception ex){
			result = false;
			RBS.MessageBox(context, "ERROR", "Update_SyncStatus_OrderHeader : " + ex.toString());
			Log.e("ERROR", "Update_SyncStatus_OrderHeader : " + ex.toString());
		}
		return result;
	}
	
	/**
	 * Outstanding version with only the SyncStatus test, matching Select_Outstanding.
	 */
	public static Boolean Update_SyncStatus_Outstanding(final Context context, String xSyncStatus) {
		String lastmodified = RBS.LastModified();
		try {
			ContentValues cvHeader = new ContentValues();  
		    cvHeader.put("SyncStatus", xSyncStatus);
		    cvHeader.put("last_modified", lastmodified);
		    String xWhereClause =" (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2')";
		    result = DBAdapter.ExecuteNonQuery_Update(context, "Outstanding", xWhereClause, cvHeader);			
		}
		catch(Exception ex){
			result = false;
			RBS.MessageBox(context, "ERROR", "Update_SyncStatus_Outstanding : " + ex.toString());
			Log.e("ERROR", "Update_SyncStatus_Outstanding : " + ex.toString());
		}
		return result;
	}
	
	/**
	 * Payment header version, mirroring the filter of Select_PaymentHeader and
	 * Select_PaymentDetail.
	 */
	public static Boolean Update_SyncStatus_PaymentHeader(final Context context, String xSyncStatus) {
		String lastmodified = RBS.LastModified();
		try {
			ContentValues cvHeader = new ContentValues();  
		    cvHeader.put("SyncStatus", xSyncStatus);
		    cvHeader.put("last_modified", lastmodified);
		    String xWhereClause =" (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2') AND PaymentStatus <> 'R' AND PaymentStatus <> 'N' ";
		    result = DBAdapter.ExecuteNonQuery_Update(context, "PaymentHeader", xWhereClause, cvHeader);			
		}
		catch(Exception ex){
			result = false;
			RBS.MessageBox(context, "ERROR", "Update_SyncStatus_PaymentHeader : " + ex.toString());
			Log.e("ERROR", "Update_SyncStatus_PaymentHeader : " + ex.toString());
		}
		return result;
	}
	
	/**
	 * Refund header version, mirroring the filter of Select_RefundHeader and Select_RefundDetail.
	 */
	public static Boolean Update_SyncStatus_RefundHeader(final Context context, String xSyncStatus) {
		String lastmodified = RBS.LastModified();
		try {
			ContentValues cvHeader = new ContentValues();  
		    cvHeader.put("SyncStatus", xSyncStatus);
		    cvHeader.put("last_modified", lastmodified);
		    String xWhereClause =" (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2') AND RefundStatus <> 'R' AND RefundStatus <> 'N' ";
		    result = DBAdapter.ExecuteNonQuery_Update(context, "RefundHeader", xWhereClause, cvHeader);			
		}
		catch(Exception ex){
			result = false;
			RBS.MessageBox(context, "ERROR", "Update_SyncStatus_RefundHeader : " + ex.toString());
			Log.e("ERROR", "Update_SyncStatus_RefundHeader : " + ex.toString());
		}
		return result;
	}
	
	/**
	 * Request header version, mirroring the filter of Select_ReqHeader and Select_ReqDetail.
	 */
	public static Boolean Update_SyncStatus_ReqHeader(final Context context, String xSyncStatus) {
		String lastmodified = RBS.LastModified();
		try {
			ContentValues cvHeader = new ContentValues();  
		    cvHeader.put("SyncStatus", xSyncStatus);
		    cvHeader.put("last_modified", lastmodified);
		    String xWhereClause =" (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2') AND ReqStatus <> 'R' AND ReqStatus <> 'N' ";
		    result = DBAdapter.ExecuteNonQuery_Update(context, "ReqHeader", xWhereClause, cvHeader);			
		}
		catch(Exception ex){
			result = false;
			RBS.MessageBox(context, "ERROR", "Update_SyncStatus_ReqHeader : " + ex.toString());
			Log.e("ERROR", "Update_SyncStatus_ReqHeader : " + ex.toString());
		}
		return result;
	}
	
	/**
	 * Unlike the header updates, this writes only SyncStatus and leaves last_modified as it was.
	 */
	public static Boolean Update_SyncStatus_Project(final Context context, String xSyncStatus) {
		try {
			ContentValues cvHeader = new ContentValues();  
		    cvHeader.put("SyncStatus", xSyncStatus);
		    String xWhereClause =" (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2')";
		    result = DBAdapter.ExecuteNonQuery_Update(context, "Project", xWhereClause, cvHeader);			
		}
		catch(Exception ex){
			result = false;
			RBS.MessageBox(context, "ERROR", "Update_SyncStatus_Project : " + ex.toString());
			Log.e("ERROR", "Update_SyncStatus_Project : " + ex.toString());
		}
		return result;
	}
	
	/**
	 * Projecttask counterpart of the Project update, also without a last_modified stamp.
	 */
	public static Boolean Update_SyncStatus_Projecttask(final Context context, String xSyncStatus) {
		try {
			ContentValues cvHeader = new ContentValues();  
		    cvHeader.put("SyncStatus", xSyncStatus);
		    String xWhereClause =" (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2')";
		    result = DBAdapter.ExecuteNonQuery_Update(context, "Projecttask", xWhereClause, cvHeader);			
		}
		catch(Exception ex){
			result = false;
			RBS.MessageBox(context, "ERROR", "Update_SyncStatus_Projecttask : " + ex.toString());
			Log.e("ERROR", "Update_SyncStatus_Projecttask : " + ex.toString());
		}
		return result;
	}
	
	/**
	 * Image counterpart. Its filter omits the ImageName test used in Select_Image, so pending
	 * images with an empty or NULL name are flagged as well.
	 */
	public static Boolean Update_SyncStatus_Image(final Context context, String xSyncStatus) {
		try {
			ContentValues cvHeader = new ContentValues();  
		    cvHeader.put("SyncStatus", xSyncStatus);
		    String xWhereClause =" (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2')";
		    result = DBAdapter.ExecuteNonQuery_Update(context, "Image", xWhereClause, cvHeader);			
		}
		catch(Exception ex){
			result = false;
			RBS.MessageBox(context, "ERROR", "Update_SyncStatus_Image : " + ex.toString());
			Log.e("ERROR", "Update_SyncStatus_Image : " + ex.toString());
		}
		return result;
	}
	
	/**
	 * Transac_Header counterpart, using the same filter as Select_Transac_Header.
	 */
	public static Boolean Update_SyncStatus_Transac_Header(final Context context, String xSyncStatus) {
		try {
			ContentValues cvHeader = new ContentValues();  
		    cvHeader.put("SyncStatus", xSyncStatus);
		    String xWhereClause =" (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2')";
		    result = DBAdapter.ExecuteNonQuery_Update(context, "Transac_Header", xWhereClause, cvHeader);			
		}
		catch(Exception ex){
			result = false;
			RBS.MessageBox(context, "ERROR", "Update_SyncStatus_Transac_Header : " + ex.toString());
			Log.e("ERROR", "Update_SyncStatus_Transac_Header : " + ex.toString());
		}
		return result;
	}
	
	
	/**
	 * True when any service header has DocStatus 'N', which is one of the states the upload
	 * queries skip. An exception also yields false, the same answer as when there are no rows.
	 */
	public static Boolean Exist_Services_N() {
		try {
			cmdtext = " SELECT * FROM ServicesHeader WHERE DocStatus ='N'";
			Cursor c = DBAdapter.ExecuteQuery(cmdtext);
			if(c.getCount()>0){
				result = true;
			} else {
				result = false;
			}
			c.close();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Checks OrderHeader for rows with OrderStatus 'N'.
	 */
	public static Boolean Exist_Invoice_N() {
		try {
			cmdtext = " SELECT * FROM OrderHeader WHERE OrderStatus ='N'";
			Cursor c = DBAdapter.ExecuteQuery(cmdtext);
			if(c.getCount()>0){
				result = true;
			} else {
				result = false;
			}
			c.close();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Checks PaymentHeader for rows with PaymentStatus 'N'.
	 */
	public static Boolean Exist_Payment_N() {
		try {
			cmdtext = " SELECT * FROM PaymentHeader WHERE PaymentStatus ='N'";
			Cursor c = DBAdapter.ExecuteQuery(cmdtext);
			if(c.getCount()>0){
				result = true;
			} else {
				result = false;
			}
			c.close();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Checks RefundHeader for rows with RefundStatus 'N'.
	 */
	public static Boolean Exist_Return_N() {
		try {
			cmdtext = " SELECT * FROM RefundHeader WHERE RefundStatus ='N'";
			Cursor c = DBAdapter.ExecuteQuery(cmdtext);
			if(c.getCount()>0){
				result = true;
			} else {
				result = false;
			}
			c.close();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Tests only SyncStatus, so it can differ from Select_OrderHeader. For example, a header with
	 * SyncStatus NULL and OrderStatus 'N' makes this true even though the select returns nothing
	 * for it.
	 */
	public static Boolean Exist_Order_Not_Synchronize() {
		try {
			cmdtext = " SELECT * FROM OrderHeader WHERE (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2')";
			Cursor c = DBAdapter.ExecuteQuery(cmdtext);
			if(c.getCount()>0){
				result = true;
			} else {
				result = false;
			}
			c.close();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Same SyncStatus-only test on PaymentHeader, so payment headers with PaymentStatus 'R' or 'N'
	 * count here too.
	 */
	public static Boolean Exist_Payment_Not_Synchronize() {
		try {
			cmdtext = " SELECT * FROM PaymentHeader WHERE (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2')";
			Cursor c = DBAdapter.ExecuteQuery(cmdtext);
			if(c.getCount()>0){
				result = true;
			} else {
				result = false;
			}
			c.close();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Same SyncStatus-only test on RefundHeader, ignoring RefundStatus.
	 */
	public static Boolean Exist_Return_Not_Synchronize() {
		try {
			cmdtext = " SELECT * FROM RefundHeader WHERE (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2')";
			Cursor c = DBAdapter.ExecuteQuery(cmdtext);
			if(c.getCount()>0){
				result = true;
			} else {
				result = false;
			}
			c.close();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Reads TransMoneyHeader, a table that none of the select or update methods in this class use.
	 */
	public static Boolean Exist_TransferMoney_Not_Synchronize() {
		try {
			cmdtext = " SELECT * FROM TransMoneyHeader WHERE (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2')";
			Cursor c = DBAdapter.ExecuteQuery(cmdtext);
			if(c.getCount()>0){
				result = true;
			} else {
				result = false;
			}
			c.close();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Uses the same filter as Select_Project, so when the query succeeds it is true exactly when
	 * that select would return rows.
	 */
	public static Boolean Exist_Project_Not_Synchronize() {
		try {
			cmdtext = " SELECT * FROM Project WHERE (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2')";
			Cursor c = DBAdapter.ExecuteQuery(cmdtext);
			if(c.getCount()>0){
				result = true;
			} else {
				result = false;
			}
			c.close();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Uses the same filter as Select_Projecttask, with the same correspondence.
	 */
	public static Boolean Exist_Projecttask_Not_Synchronize() {
		try {
			cmdtext = " SELECT * FROM Projecttask WHERE (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2')";
			Cursor c = DBAdapter.ExecuteQuery(cmdtext);
			if(c.getCount()>0){
				result = true;
			} else {
				result = false;
			}
			c.close();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Lacks the ImageName test of Select_Image, so it can be true while that select returns no
	 * rows, for example when the only pending image has an empty name.
	 */
	public static Boolean Exist_Image_Not_Synchronize() {
		try {
			cmdtext = " SELECT * FROM Image WHERE (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2')";
			Cursor c = DBAdapter.ExecuteQuery(cmdtext);
			if(c.getCount()>0){
				result = true;
			} else {
				result = false;
			}
			c.close();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Uses the same filter as Select_Transac_Header, so when the query succeeds it is true exactly
	 * when that select has rows.
	 */
	public static Boolean Exist_Transac_Header_Not_Synchronize() {
		try {
			cmdtext = " SELECT * FROM Transac_Header WHERE (SyncStatus IS NULL OR SyncStatus = '0' OR SyncStatus = '2')";
			Cursor c = DBAdapter.ExecuteQuery(cmdtext);
			if(c.getCount()>0){
				result = true;
			} else {
				result = false;
			}
			c.close();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
}
