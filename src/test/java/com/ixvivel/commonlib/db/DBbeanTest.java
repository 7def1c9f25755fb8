/*
 * Exercises DBbean, an annotation-driven table mapper, against small bean classes. @Table names
 * the table, @Id marks the key column, and @Foreign stores a parent's key in a named column.
 * @Finder fills a list with the rows whose column matches this bean's value. setUp points the work
 * path at a test folder and deletes its database files, so each test starts empty. The tests cover
 * where, order and paging, null handling in conditions, parent and child loading, and each delete
 * form.
 */
package com.ixvivel.commonlib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixvivel.commonlib.db.annotation.Finder;
import com.ixvivel.commonlib.db.annotation.Foreign;
import com.ixvivel.commonlib.db.annotation.Id;
import com.ixvivel.commonlib.db.annotation.Table;
import com.ixvivel.commonlib.db.annotation.Transient;
import com.ixvivel.commonlib.db.sqlite.Selector;
import com.ixvivel.commonlib.db.sqlite.WhereBuilder;
import com.ixvivel.commonlib.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The beans are shaped like mobilefhys's: an item with its records, a record with its points. */
@RunWith(RobolectricTestRunner.class)
public class DBbeanTest {

    public static class Base {
        /**
         * The key column is named _id while the field is ID; queries use the column name, for
         * example in orderBy("_id").
         */
        @Id(column = "_id")
        public String ID;
        public String pid;
        public transient int upload;
    }

    @Table(name = "test_item")
    public static class Item {
        @Id
        public String _id;
        public String project_id;
        public String time;
        /**
         * The default 30 is kept unless a test changes it, as the replacement of "a" does with
         * 12.5.
         */
        public double max = 30;
        @Transient
        public Boolean isCheck = true;
        /**
         * After a read, List holds the Record rows whose parentId equals this item's _id.
         */
        @Finder(valueColumn = "_id", targetColumn = "parentId")
        public List<Record> List = new ArrayList<Record>();
    }

    public static class BaseRecord {
        @Id
        private String _id;
        /**
         * Record redeclares _id and parent with the same annotations; the tests set and read
         * Record's own fields.
         */
        @Foreign(column = "parentId", foreign = "_id")
        public Item parent;
    }

    @Table(name = "test_record")
    public static class Record extends BaseRecord {
        @Id
        private String _id;
        private int result;
        @Foreign(column = "parentId", foreign = "_id")
        public Item parent;
        @Finder(valueColumn = "_id", targetColumn = "pid")
        public List<Point> List = new ArrayList<Point>();
    }

    @Table(name = "test_point")
    public static class Point extends Base {
        public List<String> notStored = new ArrayList<String>();
    }

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Points FileUtil at the test work path, then deletes each database file there, so rows
        // from another test cannot leak in.
        FileUtil.setWorkPath(context, "jky/Mobile_Test/");
        for (File file : new File(FileUtil.getDBpath()).listFiles()) {
            file.delete();
        }
    }

    private Item item(String id, String project, String time) {
        Item item = new Item();
        item._id = id;
        item.project_id = project;
        item.time = time;
        return item;
    }

    @Test
    public void savedRowsComeBackByWhereOrderAndPage() {
        // Without a file name, the mapper uses its default database file; the Point test passes
        // "system.db" instead.
        DBbean<Item> db = new DBbean<Item>(context, Item.class);
        db.insert(item("a", "p1", "2024-01-01"));
        db.insert(item("b", "p1", "2024-03-01"));
        db.insert(item("c", "p2", "2024-02-01"));
        db.insert(item("d", "p1", "2024-02-01"));
        Item changed = item("a", "p1", "2024-04-01");
        changed.max = 12.5;
        // Inserting "a" again replaces the row instead of adding one: the read-back max is 12.5
        // and the table still has 4 rows.
        db.insert(changed);

        // orderBy("time", true) sorts newest first. The p1 rows are a (its changed time is the
        // latest), then b, then d, so offset 0 limit 2 gives a and b, and offset 2 gives d.
        List<Item> page1 = db.select(Selector.from(Item.class).where("project_id", "=", "p1")
                .offset(0).limit(2).orderBy("time", true));
        List<Item> page2 = db.select(Selector.from(Item.class).where("project_id", "=", "p1")
                .offset(2).limit(2).orderBy("time", true));

        assertEquals(2, page1.size());
        assertEquals("a", page1.get(0)._id);
        assertEquals(12.5, page1.get(0).max, 0);
        assertEquals("b", page1.get(1)._id);
        assertEquals(1, page2.size());
        assertEquals("d", page2.get(0)._id);
        // "is not" null matches every row, which counts the table.
        assertEquals(4, db.select("_id", "is not", null).size());
        assertEquals("p2", db.selectByID("c").project_id);
        assertTrue(db.selectByID("c").isCheck);
    }

    @Test
    public void whereBuilderGroupsOrAndNullMeansIsNull() {
        // The third argument names the database file, "system.db" here.
        DBbean<Point> db = new DBbean<Point>(context, Point.class, "system.db");
        String[][] rows = { { "1", null }, { "2", "" }, { "3", "x" } };
        for (String[] row : rows) {
            Point point = new Point();
            point.ID = row[0];
            point.pid = row[1];
            db.insert(point);
        }

        // The condition is _id != 9 AND (pid = '' OR pid IS NULL). The empty-pid row 2 and the
        // null-pid row 1 match, and row 3 with "x" does not.
        List<Point> top = db.select(Selector.from(Point.class).where("_id", "!=", "9")
                .and(WhereBuilder.b("pid", "=", "").or("pid", "is", null)).orderBy("_id"));
        // Comparing "=" with null selects only the null row, so an empty string does not count as
        // null.
        List<Point> nullPid = db.select("pid", "=", null);

        assertEquals(2, top.size());
        assertEquals("1", top.get(0).ID);
        assertEquals("2", top.get(1).ID);
        assertEquals(1, nullPid.size());
        assertNull(nullPid.get(0).pid);
    }

    @Test
    public void foreignStoresTheKeyAndFinderFillsTheChildren() {
        Item item = item("item1", "p1", "t");
        new DBbean<Item>(context, Item.class).insert(item);
        DBbean<Record> records = new DBbean<Record>(context, Record.class);
        for (String id : new String[] { "r1", "r2" }) {
            Record record = new Record();
            record._id = id;
            record.result = 2;
            // Setting parent stores item1's _id in the record's parentId column.
            record.parent = item;
            records.insert(record);
        }
        Point point = new Point();
        point.ID = "pt1";
        point.pid = "r2";
        new DBbean<Point>(context, Point.class).insert(point);

        Item read = new DBbean<Item>(context, Item.class).selectByID("item1");
        Record r2 = records.selectByID("r2");

        // Reading item1 fills its List with both records through the Finder, and each record's
        // parent comes back with item1's _id.
        assertEquals(2, read.List.size());
        assertEquals("item1", read.List.get(0).parent._id);
        assertEquals(2, read.List.get(1).result);
        assertEquals("r2", r2._id);
        assertEquals("item1", r2.parent._id);
        // Reading r2 also fills its points through pid, giving the single point pt1.
        assertEquals(1, r2.List.size());
        assertEquals("pt1", r2.List.get(0).ID);
        // parentId is a real column, so it can be queried directly.
        assertEquals(2, records.select("parentId", "=", "item1").size());
    }

    @Test
    public void deletesByIdByListByColumnAndAll() {
        DBbean<Item> db = new DBbean<Item>(context, Item.class);
        for (String id : new String[] { "a", "b", "c", "d", "e" }) {
            // Four rows a to d are in p1, and e is the only row in p2.
            db.insert(item(id, id.equals("e") ? "p2" : "p1", "t"));
        }

        assertTrue(db.deleteRecordByID("a"));
        db.deleteRecord(db.select(Selector.from(Item.class).where("_id", "=", "b")));
        // Deleting by id and by column both return true; deleting e by project leaves c and d in
        // p1.
        assertTrue(db.deleteRecord("project_id", "=", "p2"));
        assertEquals(2, db.select("project_id", "=", "p1").size());
        // delete(null) removes every remaining row.
        db.delete(null);
        assertEquals(0, db.select("_id", "is not", null).size());
    }
}
