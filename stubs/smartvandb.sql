-- Stand-in for the sales app's database (/sdcard/data/db/smartvandb_main_android.db), which this
-- app only opens: just the tables and columns that UploadData.Get_SalesmanNo and the Exist_*
-- checks called by SmartUtilityActivity read.
-- Build: sqlite3 /sdcard/data/db/smartvandb_main_android.db < stubs/smartvandb.sql
CREATE TABLE Sales (SalesNo TEXT, SupNo TEXT);
CREATE TABLE OrderHeader (OrderStatus TEXT, SyncStatus TEXT);
CREATE TABLE PaymentHeader (PaymentStatus TEXT, SyncStatus TEXT);
CREATE TABLE RefundHeader (RefundStatus TEXT, SyncStatus TEXT);
CREATE TABLE TransMoneyHeader (SyncStatus TEXT);
CREATE TABLE Image (SyncStatus TEXT);
CREATE TABLE Transac_Header (SyncStatus TEXT);
