/*
 * Binds BaseSqlProvider to Person and table person; the type argument matters, since pluralSelect
 * on a raw subclass throws ConfigException.
 */
package priv.liuge.mybatis.sqlbuildhelper.example;

import priv.liuge.mybatis.sqlbuildhelper.provider.BaseSqlProvider;

public class PersonSqlProvider extends BaseSqlProvider<Person> {
    @Override
    protected String tableName() {
        return "person";
    }
}
