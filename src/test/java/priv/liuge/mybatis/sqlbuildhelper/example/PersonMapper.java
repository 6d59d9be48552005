/*
 * Declares the person statements as a MyBatis mapper with no SQL of its own: each method names a
 * BaseSqlProviderMethod constant, and PersonSqlProvider builds the statement from the call's
 * arguments when it runs. Single-Person methods use the Person's set properties, and the list
 * methods use every element. The tests bear out each method's meaning against the three seed rows.
 */
package priv.liuge.mybatis.sqlbuildhelper.example;

import java.util.List;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

import priv.liuge.mybatis.sqlbuildhelper.provider.BaseSqlProvider.BaseSqlProviderMethod;

public interface PersonMapper {
    @SelectProvider(type = PersonSqlProvider.class, method = BaseSqlProviderMethod.SELECT)
    List<Person> select(Person person);

    @SelectProvider(type = PersonSqlProvider.class, method = BaseSqlProviderMethod.COUNT)
    int count(Person person);

    @SelectProvider(type = PersonSqlProvider.class, method = BaseSqlProviderMethod.FUZZY_SEARCH)
    List<Person> fuzzySearch(Person person);

    @SelectProvider(type = PersonSqlProvider.class, method = BaseSqlProviderMethod.COUNT_FUZZY_SEARCH)
    int countFuzzySearch(Person person);

    /**
     * Each column's values across the list are matched together; an empty list adds no condition
     * and returns all rows.
     */
    @SelectProvider(type = PersonSqlProvider.class, method = BaseSqlProviderMethod.PLURAL_SELECT)
    List<Person> pluralSelect(List<Person> persons);

    @SelectProvider(type = PersonSqlProvider.class, method = BaseSqlProviderMethod.COUNT_PLURAL_SELECT)
    int countPluralSelect(List<Person> persons);

    @InsertProvider(type = PersonSqlProvider.class, method = BaseSqlProviderMethod.INSERT)
    int insert(Person person);

    /**
     * The first argument's set properties choose the rows and the second's set properties are
     * written, so update(age 30, userName zed) renames two rows.
     */
    @UpdateProvider(type = PersonSqlProvider.class, method = BaseSqlProviderMethod.UPDATE)
    int update(Person where, Person set);

    @DeleteProvider(type = PersonSqlProvider.class, method = BaseSqlProviderMethod.DELETE)
    int delete(Person person);

    /**
     * An existing key gets only the given columns updated, so person(1, "amy", null) keeps age 30;
     * a new key is inserted.
     */
    @InsertProvider(type = PersonSqlProvider.class, method = BaseSqlProviderMethod.INSERT_OR_UPDATE)
    int insertOrUpdate(Person person);

    /**
     * Unlike insertOrUpdate, this writes the whole row for an existing key.
     */
    @InsertProvider(type = PersonSqlProvider.class, method = BaseSqlProviderMethod.REPLACE)
    int replace(Person person);
}
