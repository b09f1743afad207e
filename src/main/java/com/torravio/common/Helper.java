package com.torravio.common;

import java.io.Serializable;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.spi.SessionFactoryImplementor;

/**
 * Access to the database through the Hibernate session of the current thread. The session factory is
 * built once from hibernate.cfg.xml; the caller begins and commits the transaction on the session.
 */
public class Helper {

    private static SessionFactory sessionFactory;

    private static synchronized SessionFactory getSessionFactory() {
        if (sessionFactory == null) {
            sessionFactory = new Configuration().configure().buildSessionFactory();
        }
        return sessionFactory;
    }

    public static Session getSession() {
        return getSessionFactory().getCurrentSession();
    }

    /**
     * The row of pClass with the id pKey, or null.
     */
    public static Object getBean(Class<?> pClass, Object pKey) {
        return getSession().get(pClass, (Serializable) pKey);
    }

    @SuppressWarnings("deprecation")
    public static SQLQuery createSQLQuery(String pSql) {
        return getSession().createSQLQuery(pSql);
    }

    /**
     * Next value of the sequence, in the SQL of the configured dialect.
     */
    public static Integer nextValue(String pSequence) {
        Dialect dialect = getSessionFactory().unwrap(SessionFactoryImplementor.class).getJdbcServices().getDialect();
        Number value = (Number) getSession().createNativeQuery(dialect.getSequenceNextValString(pSequence)).uniqueResult();
        return value == null ? null : value.intValue();
    }
}
