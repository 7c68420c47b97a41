package com.prirario.smartutility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Plain JUnit, outside Robolectric's sandbox: DBAdapter is loaded here afresh, as in a new process
 * where no database has been opened yet.
 */
public class DBAdapterTest {

    @Test
    public void beforeAnyDatabaseIsOpenedItReadsAsClosedAndClosesQuietly() {
        assertEquals(Boolean.FALSE, DBAdapter.Database_Connected());
        assertEquals(Boolean.TRUE, DBAdapter.Close_Database());
        assertEquals(Boolean.FALSE, DBAdapter.Database_Connected());
    }
}
