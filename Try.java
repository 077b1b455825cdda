public class Try { public static void main(String[] a) throws Exception {
  long t0=System.nanoTime(); com.gallator.growit.testing.StandIn.start(); System.out.println("started in "+(System.nanoTime()-t0)/1000000+" ms");
  com.gallator.growit.testing.StandIn.start(); System.out.println("second start no-op: "+System.getProperty("standin.started"));
  javax.net.ssl.HttpsURLConnection c=(javax.net.ssl.HttpsURLConnection)new java.net.URL("https://profiles.service.example/api/v18/users/sign_in.json").openConnection();
  c.setRequestMethod("POST"); c.setDoOutput(true); c.getOutputStream().write("{\"user\":{\"login\":\"x\",\"password\":\"y\"}}".getBytes());
  System.out.println(c.getResponseCode()+" "+new String(c.getErrorStream().readAllBytes()));
}}
