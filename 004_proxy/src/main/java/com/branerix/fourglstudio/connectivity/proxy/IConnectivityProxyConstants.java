/*
 * Constants shared across the proxy plugin: the text encoding, fixed connection point IDs, and the
 * plugin ID attached to logged statuses.
 */
package com.branerix.fourglstudio.connectivity.proxy;

public interface IConnectivityProxyConstants
{
   public static final String ENCODING                       = "UTF-8";
   public final static String   ADMIN_CONNECTION_POINT_ID	 = "Administrator";
   /**
    * ProjectServerConnection opens its static connection under this ID.
    */
   public final static String   PROJECTSERVER_CONNECTION_POINT_ID	 = "ProjectServer";

   public final static String   PLUGIN_ID					 	= "com.branerix.fourglstudio.connectivity.proxy";
   public final static String LOKSRV = "E178BEEBD81547E0D54352CE95CBBDC9";



}
