/*
 * Wires MyBatis to an in-memory H2 database, registers PersonMapper and recreates an empty table
 * person whose columns match Person's properties. sqlSessionFactory must run before any mapper
 * call, since it creates the table. main then seeds three rows and calls every mapper method once,
 * printing each result. BaseSqlProviderTest reuses both static helpers, so changing the schema or
 * the helper's argument order affects those tests too.
 */
package priv.liuge.mybatis.sqlbuildhelper.example;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.h2.jdbcx.JdbcDataSource;

/**
 * The library in use: MyBatis over an in-memory H2 database in MySQL mode, with PersonMapper's
 * SQL built by PersonSqlProvider. Run with {@code mvn -q test-compile exec:java}.
 **/
public class Example {

    /**
     * MyBatis wiring with PersonMapper registered, over a newly created, empty table person.
     */
    public static SqlSessionFactory sqlSessionFactory() throws SQLException {
        JdbcDataSource dataSource = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
        // so the table created below is still there for later sessions; MODE=MySQL sets H2's
        // compatibility mode.
        dataSource.setURL("jdbc:h2:mem:example;MODE=MySQL;DB_CLOSE_DELAY=-1");
        Configuration configuration = new Configuration(new Environment("example", new JdbcTransactionFactory(), dataSource));
        // Maps the column user_name to the property userName when result rows are turned into
        // Person objects.
        configuration.setMapUnderscoreToCamelCase(true);
        configuration.addMapper(PersonMapper.class);
        SqlSessionFactory sqlSessionFactory = new SqlSessionFactoryBuilder().build(configuration);
        // The session is opened with auto-commit, so the table statements take effect at once;
        // try-with-resources closes the session and statement, but the database lives on.
        try (SqlSession session = sqlSessionFactory.openSession(true);
             Statement statement = session.getConnection().createStatement()) {
            // Dropping first means every call starts from an empty table, which is how each test
            // gets fresh data.
            statement.execute("DROP TABLE IF EXISTS person");
            statement.execute("CREATE TABLE person (id INT PRIMARY KEY, user_name VARCHAR(64), age INT)");
        }
        return sqlSessionFactory;
    }

    /**
     * A null argument leaves that property unset; the mapper calls treat an unset property as no
     * condition or no value.
     */
    public static Person person(Integer id, String userName, Integer age) {
        Person person = new Person();
        person.setId(id);
        person.setUserName(userName);
        person.setAge(age);
        return person;
    }

    public static void main(String[] args) throws SQLException {
        try (SqlSession session = sqlSessionFactory().openSession(true)) {
            PersonMapper mapper = session.getMapper(PersonMapper.class);
            // The parentheses make the three insert counts add up as numbers, printing 3 rather
            // than joining them as text into 111.
            System.out.println("insert: " + (mapper.insert(person(1, "alice", 30))
                    + mapper.insert(person(2, "bob", 25)) + mapper.insert(person(3, "carol", 30))));
            System.out.println("select age 30: " + mapper.select(person(null, null, 30)));
            System.out.println("count age 30: " + mapper.count(person(null, null, 30)));
            System.out.println("fuzzySearch 'li': " + mapper.fuzzySearch(person(null, "li", null)));
            System.out.println("countFuzzySearch 'li': " + mapper.countFuzzySearch(person(null, "li", null)));
            System.out.println("pluralSelect id 1, 2: " + mapper.pluralSelect(Arrays.asList(person(1, null, null), person(2, null, null))));
            System.out.println("countPluralSelect id 1, 2: " + mapper.countPluralSelect(Arrays.asList(person(1, null, null), person(2, null, null))));
            // Rows matching the first Person get the second Person's set values: bob's age goes
            // from 25 to 26, so 1 is printed.
            System.out.println("update age 25 to 26: " + mapper.update(person(null, null, 25), person(null, null, 26)));
            System.out.println("insertOrUpdate id 1: " + mapper.insertOrUpdate(person(1, "amy", null)));
            System.out.println("replace id 3: " + mapper.replace(person(3, "cleo", 31)));
            System.out.println("delete bob: " + mapper.delete(person(null, "bob", null)));
            // A Person with no property set adds no condition, so every remaining row is printed.
            System.out.println("select all: " + mapper.select(new Person()));
        }
    }
}
