/*
 * Runs every provider statement through PersonMapper against the in-memory table and checks the
 * rows and counts that result. Before each test, setUp recreates the table and seeds the same
 * three rows, so no test sees another's changes. Rows are compared as "id userName age" strings in
 * the order the select returns them.
 */
package priv.liuge.mybatis.sqlbuildhelper.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static priv.liuge.mybatis.sqlbuildhelper.example.Example.person;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.ibatis.session.SqlSession;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import priv.liuge.mybatis.sqlbuildhelper.example.Example;
import priv.liuge.mybatis.sqlbuildhelper.example.Person;
import priv.liuge.mybatis.sqlbuildhelper.example.PersonMapper;
import priv.liuge.mybatis.sqlbuildhelper.exception.ConfigException;

class BaseSqlProviderTest {
    /**
     * Opened with auto-commit for each test and closed in tearDown.
     */
    private SqlSession session;
    private PersonMapper mapper;

    @BeforeEach
    void setUp() throws SQLException {
        // Calling sqlSessionFactory again drops and recreates the table, so each test starts empty
        // before seeding.
        session = Example.sqlSessionFactory().openSession(true);
        mapper = session.getMapper(PersonMapper.class);
        // The seed rows are alice 30, bob 25 and carol 30, and every expected value below rests on
        // them.
        mapper.insert(person(1, "alice", 30));
        mapper.insert(person(2, "bob", 25));
        mapper.insert(person(3, "carol", 30));
    }

    @AfterEach
    void tearDown() {
        session.close();
    }

    private static List<String> rows(List<Person> persons) {
        // An unset column prints as null, as in "4 dave null".
        return persons.stream().map(p -> p.getId() + " " + p.getUserName() + " " + p.getAge()).collect(Collectors.toList());
    }

    private List<String> allRows() {
        // A Person with no property set adds no condition, so this reads every row.
        return rows(mapper.select(new Person()));
    }

    @Test
    void selectAndCountMatchEverySetProperty() {
        assertEquals(Arrays.asList("1 alice 30", "3 carol 30"), rows(mapper.select(person(null, null, 30))));
        // Every set property must match: age 30 alone gives rows 1 and 3, and adding userName
        // carol leaves only row 3.
        assertEquals(Collections.singletonList("3 carol 30"), rows(mapper.select(person(null, "carol", 30))));
        assertEquals(2, mapper.count(person(null, null, 30)));
        assertEquals(3, mapper.count(new Person()));
        assertEquals(3, allRows().size());
    }

    @Test
    void fuzzySearchMatchesSubstring() {
        assertEquals(Collections.singletonList("1 alice 30"), rows(mapper.fuzzySearch(person(null, "li", null))));
        // "o" occurs in bob and carol but not in alice, giving 2.
        assertEquals(2, mapper.countFuzzySearch(person(null, "o", null)));
    }

    @Test
    void pluralSelectUsesPerColumnInLists() {
        List<Person> byId = Arrays.asList(person(1, null, null), person(3, null, null));
        assertEquals(Arrays.asList("1 alice 30", "3 carol 30"), rows(mapper.pluralSelect(byId)));
        assertEquals(2, mapper.countPluralSelect(byId));
        // the columns' IN lists are joined with AND
        List<Person> byIdAndName = Arrays.asList(person(1, "alice", null), person(2, "carol", null));
        // Row 1 passes both lists; row 2 is bob, not in the names, and carol has id 3, not in the
        // ids.
        assertEquals(Collections.singletonList("1 alice 30"), rows(mapper.pluralSelect(byIdAndName)));
        assertEquals(1, mapper.countPluralSelect(byIdAndName));
        assertEquals(3, mapper.countPluralSelect(new ArrayList<>()));
        assertEquals(3, mapper.pluralSelect(new ArrayList<>()).size());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Test
    void pluralSelectWithoutTypeArgumentThrowsConfigException() {
        // Subclassing the raw type gives no type argument, and the test expects pluralSelect to
        // fail with ConfigException.
        BaseSqlProvider raw = new BaseSqlProvider() {
            @Override
            protected String tableName() {
                return "person";
            }
        };
        assertThrows(ConfigException.class,
                () -> raw.pluralSelect(Collections.singletonMap("list", Collections.singletonList(person(1, null, null)))));
    }

    @Test
    void insertLeavesUnsetColumnsNull() {
        assertEquals(1, mapper.insert(person(4, "dave", null)));
        assertEquals(Collections.singletonList("4 dave null"), rows(mapper.select(person(4, null, null))));
    }

    @Test
    void updateSetsOnlyGivenColumnsOfMatchingRows() {
        // Rows 1 and 3 have age 30 and get userName zed while keeping their age; bob is untouched.
        assertEquals(2, mapper.update(person(null, null, 30), person(null, "zed", null)));
        assertEquals(Arrays.asList("1 zed 30", "2 bob 25", "3 zed 30"), allRows());
    }

    @Test
    void deleteRemovesMatchingRows() {
        assertEquals(2, mapper.delete(person(null, null, 30)));
        assertEquals(Collections.singletonList("2 bob 25"), allRows());
    }

    @Test
    void insertOrUpdateUpdatesExistingKeyAndInsertsNewKey() {
        mapper.insertOrUpdate(person(1, "amy", null));
        // Id 1 only changes its name and keeps age 30; id 4 is new and inserted whole.
        mapper.insertOrUpdate(person(4, "dave", 40));
        assertEquals(Arrays.asList("1 amy 30", "2 bob 25", "3 carol 30", "4 dave 40"), allRows());
    }

    @Test
    void replaceOverwritesExistingKeyAndInsertsNewKey() {
        // All three columns are given, so row 2 becomes ben 26 and id 4 is added.
        mapper.replace(person(2, "ben", 26));
        mapper.replace(person(4, "dave", 40));
        assertEquals(Arrays.asList("1 alice 30", "2 ben 26", "3 carol 30", "4 dave 40"), allRows());
    }
}
