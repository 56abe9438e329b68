/*
 * Provides JasperReports with a bean data source built from the message logs. The constructor
 * hands the MessageReportDataBean class to the base provider, resolving it through
 * resolveBeanClass. create fills a parameter map with a fixed from/to date range, calls
 * generateData with no report name and wraps the resulting list in a JRBeanCollectionDataSource.
 * main runs create without a report.
 */
package com.elviren.webclient.report.datasource;

import com.elviren.smpp.app.util.JulianDate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRAbstractBeanDataSourceProvider;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class TestDataSource extends JRAbstractBeanDataSourceProvider {

  // Package private
  static Class messageReportDataBeanClass;
  
  /**
   * Creates a DataSourceProvider for javabeans of type {@link MessageReportDataBean}.
   *
   * @see JRBeanCollectionDataSource
   */
  public TestDataSource() throws ClassNotFoundException
  {
    super(resolveBeanClass());
  }

  /**
   * The class is looked up once and cached in the static field. A failed lookup is rethrown as
   * NoClassDefFoundError.
   */
  private static Class resolveBeanClass()
  {
    Class resolved = messageReportDataBeanClass;
    if (resolved == null)
    {
      try
      {
        resolved = 
          Class.forName("com.elviren.webclient.report.datasource.MessageReportDataBean");
      }
      catch (ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      }
      messageReportDataBeanClass = resolved;
    }
    return resolved;
  }

  /**
   * Standard JavaBeans data preparation routine
   */
  public JRDataSource create(JasperReport report) throws JRException {

    JulianDate fromDate = new JulianDate(5,20,2005);
    JulianDate toDate = new JulianDate(5,25,2005);              

    Map parameters = new HashMap();
    parameters.put("fromDate",fromDate.asDate());
    parameters.put("toDate",toDate.asDate());

    try{
  	    // A null report name makes generateData read the message logs and return the filtered
  	    // beans ungrouped.
  	    List collection = DataSourceHelper.generateData(null,parameters);
        System.out.println(collection.size());
  	    return new JRBeanCollectionDataSource(collection);
    }
    catch(Exception e){
      e.printStackTrace();
  	    throw new JRException(e);
    }
  }

  public void dispose(JRDataSource dataSource) throws JRException {}

  public static void main(String[] args){
    try{
      TestDataSource ds = new TestDataSource();
      try{
        ds.create(null);
      }
      catch(JRException e){
        e.printStackTrace();
      }
    }
    catch(Throwable thrown){
      // Any Throwable leaves main unchanged and unwrapped, even checked ones.
      throw sneakyThrow(thrown);
    }
   }

  // Rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
