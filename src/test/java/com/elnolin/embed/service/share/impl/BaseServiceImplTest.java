/*
 * Exercises the ORM on a database installed from the bundled /data/Eatery.db: entities write
 * themselves with save and delete, BaseServiceImpl reads them back through get, query, count,
 * queryForList and getAll, and SqlQueryBuilder assembles conditional SQL. setUp makes a new
 * platform with database and file roots under the app's files folder before each test. The
 * round-trip test walks every entity class the TableClassRegist holds, fills its fields by
 * reflection and gathers every mismatch into one failure message, so a single run lists them all.
 */
package com.elnolin.embed.service.share.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.helper.IResourceProvider;
import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.eatery.system.bo.Taste;
import com.elnolin.eatery.vo.KindMenuVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.Page;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.regist.TableClassRegist;
import com.elnolin.embed.service.impl.SuitInstanceServiceImpl;
import com.elnolin.embed.support.SqlQueryBuilder;
import com.elnolin.embed.util.ShareUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The ORM on the bundled database: a copy of the classpath /data/Eatery.db installed by DBHelper,
 * read through BaseServiceImpl, written through the entities' own save/delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseServiceImplTest {

    private Platform platform;
    /**
     * Created empty and handed to BaseServiceImpl; the round-trip test reads its private
     * tableClass map by reflection.
     */
    private TableClassRegist tableClassRegist = new TableClassRegist();
    private BaseServiceImpl baseService;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        platform = new Platform();
        // The database root under the app's files folder; the database file is named test.db.
        platform.setDatabaseRoot(new File(app.getFilesDir(), "db"));
        platform.setFileRoot(new File(app.getFilesDir(), "files"));
        platform.setDbHelper(new DBHelper(platform, "test.db", new IResourceProvider() {
            @Override
            public InputStream getResource() {
                return BaseServiceImplTest.class.getResourceAsStream("/data/Eatery.db");
            }
        }, ShareUtils.getSP(app)));
        baseService = new BaseServiceImpl(platform, platform.getDbHelper(), tableClassRegist);
    }

    /**
     * Saves a taste named t plus its sort code, e.g. t3 for 3, with the given ISVALID; with null
     * left unset, the first test reads it back as TRUE.
     */
    private Taste taste(int sortCode, Short isValid) {
        Taste taste = new Taste();
        taste.setSortCode(sortCode);
        taste.setName("t" + sortCode);
        taste.setIsValid(isValid);
        taste.save(platform);
        return taste;
    }

    @Test
    public void saveGetQueryPageCountDelete() {
        // Six tastes: sort 1 with ISVALID unset, 2 to 5 valid, 6 invalid.
        Taste first = taste(1, null);
        for (int i = 2; i <= 5; i++) {
            taste(i, Base.TRUE);
        }
        Taste invalid = taste(6, Base.FALSE);
        assertNotNull(first.getId());

        Taste loaded = baseService.get(Taste.class, first.getId());
        assertEquals("t1", loaded.getName());
        assertEquals(Base.TRUE, loaded.getIsValid());
        // A first save gives version 1; the next save raises it to 2.
        assertEquals(Integer.valueOf(1), loaded.getLastVer());
        // get returns a row whatever its ISVALID, null only when absent
        assertEquals(Base.FALSE, baseService.get(Taste.class, invalid.getId()).getIsValid());
        assertNull(baseService.get(Taste.class, "none"));

        loaded.setName("t1b");
        loaded.save(platform);
        Taste updated = baseService.get(Taste.class, first.getId());
        assertEquals("t1b", updated.getName());
        assertEquals(Integer.valueOf(2), updated.getLastVer());

        // without an ISVALID condition only valid rows; the builder is reused as the callers do
        QueryBuilder qb = QueryBuilder.newInstance();
        // Sort codes 2 to 6 pass, but 6 is invalid, so four rows remain, ordered 5, 4, 3, 2.
        qb.ge("SORTCODE", 2);
        qb.orderByDesc("SORTCODE");
        assertEquals(4, baseService.count(Taste.class, qb));
        // Page 2 of size 3 over four rows holds only the fourth, sort code 2, while the record
        // count stays 4.
        Page<Taste> page = baseService.query(Taste.class, qb, 2, 3);
        assertEquals(4, page.getRecordCount());
        assertEquals(1, page.getRecords().size());
        assertEquals(Integer.valueOf(2), page.getRecords().get(0).getSortCode());
        // Here the arguments act as offset 1 and count 2: skipping 5, the rows are 4 and 3.
        List<Taste> slice = baseService.queryForList(Taste.class, qb, 1, 2);
        assertEquals(Integer.valueOf(4), slice.get(0).getSortCode());
        assertEquals(Integer.valueOf(3), slice.get(1).getSortCode());

        QueryBuilder invalidQb = QueryBuilder.newInstance();
        // An explicit ISVALID condition takes the place of the valid-only default, so the invalid
        // taste is found.
        invalidQb.eq("ISVALID", Base.FALSE);
        assertEquals(invalid.getId(), baseService.query(Taste.class, invalidQb).get(0).getId());

        // getAll's count of five matches the saved tastes left after this delete, the invalid one
        // included.
        updated.delete(platform);
        assertNull(baseService.get(Taste.class, first.getId()));
        assertEquals(5, baseService.getAll(Taste.class).size());
    }

    /**
     * Every registered entity with every field set is saved and read back: the columns it writes
     * must exist, hold the value with the type's affinity and come back through doInit.
     */
    @Test
    public void everyRegisteredEntitySavesAndLoadsBack() throws Exception {
        // The private getContentValues gives the column map an entity writes; comparing saved and
        // loaded maps checks every column with one equals.
        Method contentValues = Base.class.getDeclaredMethod("getContentValues");
        contentValues.setAccessible(true);
        // The registry's private map from table name to entity class.
        Field tableClass = TableClassRegist.class.getDeclaredField("tableClass");
        tableClass.setAccessible(true);
        List<String> faults = new ArrayList<String>();
        // One counter across all fields of all entities, so every field receives a different
        // value.
        int n = 0;
        for (Map.Entry<String, Class<?>> e : ((Map<String, Class<?>>) tableClass.get(tableClassRegist)).entrySet()) {
            String table = e.getKey();
            try {
                Base entity = (Base) e.getValue().getDeclaredConstructor().newInstance();
                // Walks up to Object, so inherited fields get values as well.
                for (Class<?> c = entity.getClass(); c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        // n advances even for fields whose type gets no value, and static fields
                        // are never set.
                        Object v = sample(f.getType(), ++n);
                        if (v != null && !Modifier.isStatic(f.getModifiers())) {
                            f.setAccessible(true);
                            f.set(entity, v);
                        }
                    }
                }
                // save writes the row and gives the entity the id that get uses below.
                entity.save(platform);
                ContentValues saved = (ContentValues) contentValues.invoke(entity);
                Object loaded = baseService.get(e.getValue(), entity.getId());
                // A null result means no row was found under that id; otherwise any column whose
                // value differs after loading is a fault.
                if (loaded == null || !saved.equals(contentValues.invoke(loaded))) {
                    faults.add(table + ": saved " + saved + ", loaded " + (loaded == null ? null : contentValues.invoke(loaded)));
                }
                for (String column : saved.keySet()) {
                    Object v = saved.get(column);
                    // The SQLite storage class each written value should have: a String gives
                    // text, a Double real, anything else integer; e.g. a short 5 must be stored as
                    // integer 5.
                    String expected = v instanceof String ? "text" : v instanceof Double ? "real" : "integer";
                    // typeof shows how SQLite actually stored the value, which the column's
                    // affinity decides; a number put into a TEXT column comes back as text.
                    Cursor cursor = platform.getDatabase().rawQuery("select typeof(" + column + ") from " + table + " where ID=?",
                            new String[]{entity.getId()});
                    cursor.moveToFirst();
                    // The ID column is left out of the type check.
                    if (!"ID".equals(column) && !expected.equals(cursor.getString(0))) {
                        faults.add(table + "." + column + ": " + cursor.getString(0) + " for " + v.getClass().getSimpleName());
                    }
                    cursor.close();
                }
            } catch (Exception ex) {
                // An exception for one table is recorded and the loop goes on to the next table.
                faults.add(table + ": " + ex);
            }
        }
        // The message lists every fault, one per line.
        assertEquals(String.join("\n", faults), 0, faults.size());
    }

    /** A distinct value per field; numbers as strings so a TEXT column declared numeric shows. */
    private static Object sample(Class<?> type, int n) {
        // Each number type gets n in its own type, a String gets n's decimal digits and a Date n
        // milliseconds; e.g. n = 7 gives 7 for an int and "7" for a String, and any other type
        // gets null and stays unset.
        if (type == Short.class || type == short.class) {
            return (short) n;
        } else if (type == Integer.class || type == int.class) {
            return n;
        } else if (type == Long.class || type == long.class) {
            return (long) n;
        } else if (type == Double.class || type == double.class) {
            return (double) n;
        } else if (type == String.class) {
            return String.valueOf(n);
        } else if (type == Date.class) {
            return new Date(n);
        }
        return null;
    }

    @Test
    public void namedPlaceholderAndConditionalFragmentsKeepParamOrder() {
        // Kept fragments are appended after a space, and their params join the list only when the
        // fragment is kept.
        SqlQueryBuilder sqb = new SqlQueryBuilder("select * from instance where isvalid=1");
        // addIfNotNull keeps its fragment only for a non-null value: null here drops kind=? with
        // its param 1, while x keeps status=? with 2.
        sqb.addIfNotNull(null, "and kind=?", new String[]{"1"});
        // The named #parentId:VARCHAR# placeholder becomes ? with param p.
        sqb.addSql("and parentid=#parentId:VARCHAR#", new String[]{"p"});
        sqb.addIfNotNull("x", "and status=?", new String[]{"2"});
        // addIfNull is the reverse: null keeps the between with 3 and 4, while x drops fee=? with
        // 5.
        sqb.addIfNull(null, "and num between ? and ?", new String[]{"3", "4"});
        sqb.addIfNull("x", "and fee=?", new String[]{"5"});
        // A fragment given no params adds nothing to the param list.
        sqb.addIfNotNull("x", "order by name");
        assertEquals("select * from instance where isvalid=1 and parentid=? and status=? and num between ? and ? order by name", sqb.getSql());
        // Params follow the kept fragments in order: p, 2, 3, 4.
        assertArrayEquals(new String[]{"p", "2", "3", "4"}, sqb.getParams());

        // the project's own #suitInstanceId:VARCHAR# query, run on the database
        KindMenu kindMenu = new KindMenu();
        kindMenu.setName("凉菜");
        kindMenu.save(platform);
        // Three children of parent suit: counts 2 and 3 under the saved kind, 4 under kind 0,
        // which has no KINDMENU row.
        double[] nums = {2, 3, 4};
        String[] kinds = {kindMenu.getId(), kindMenu.getId(), "0"};
        for (int i = 0; i < nums.length; i++) {
            Instance child = new Instance();
            child.setParentId("suit");
            child.setKindMenuId(kinds[i]);
            child.setAccountNum(nums[i]);
            child.setStatus((short) 1);
            child.save(platform);
        }
        // Only the platform and baseService are supplied; the other collaborators are null for
        // this query.
        KindMenuVO[] total = new SuitInstanceServiceImpl(platform, null, baseService, null, null, null, null).querySuitTotal("suit");
        // ordered by km.name: the custom kind (no KINDMENU row, name null) first
        assertEquals(2, total.length);
        assertEquals("自定义", total[0].getName());
        // The custom kind totals 4, and the saved kind sums 2 + 3 = 5.
        assertEquals(Integer.valueOf(4), total[0].getMcount());
        assertEquals("凉菜", total[1].getName());
        assertEquals(Integer.valueOf(5), total[1].getMcount());
    }
}
