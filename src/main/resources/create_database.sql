# Run by CreateDatabase after the tables are created; it then inserts the schema_version row.
drop table if exists system_values;
create table system_values (
    name varchar(255) not null primary key,
    value varchar(4000)
);
