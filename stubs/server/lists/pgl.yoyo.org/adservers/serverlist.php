# Ad servers, hosts-file format (small list for the stand-in server)
0.0.0.0 adclick.example
0.0.0.0 popup.example.org
0.0.0.0 ad.example.net
0.0.0.0 adsrv.example.com
