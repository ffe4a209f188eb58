/*
 * Declares three executeMethod variants that run an operation chosen by the request against a
 * Struts form and request, plus a static selector that maps a type code to a concrete factory.
 */
package com.jalrolix.database.DAO;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.hibernate.Session;

/**
 * DAOFactory.java
 *
 * Design Pattern:
 *  Abstract Factory Pattern.
 * 
 */


public abstract class DAOFactory {

    // List of DAO types supported by the factory
   public static final int ORACLE = 1;
   public static final int MOCK_TEST = 2;

   public abstract Object executeMethod(ActionForm af,HttpServletRequest request) throws Exception;
   public abstract void executeMethod(ActionForm af,HttpServletRequest request, HashMap<String,Session> sessions, Object result) throws Exception;
   public abstract void executeMethod(ActionForm af,HttpServletRequest request, Object result) throws Exception;
  /**
   * get the Factory
   */
   public static DAOFactory getDAOFactory(int whichFactory) {

       // Only ORACLE yields an instance; MOCK_TEST and any unknown code return null, so callers
       // must check the result before calling executeMethod on it.
       switch (whichFactory) {
          case ORACLE    : return new OracleDAOFactory();
          case MOCK_TEST : return null;
          default          : return null;
       }
    }

}
