/*
 * Immutable row value holding an entry's relative path and its MD5, SHA-1, SHA-256 and SHA-512 hex
 * strings, each "?" when reading the file failed.
 */
package nortania;

final class ChecksumResult {
  final String name;
  final String md5;
  final String sha1;
  final String sha256;
  final String sha512;
  ChecksumResult( FsPath name, 
                  String md5, 
                  String sha1, 
                  String sha256, 
                  String sha512 ) 
  {
    this.name = name.getRelativePath();
    this.md5 = md5;
    this.sha1 = sha1;
    this.sha256 = sha256;
    this.sha512 = sha512;
  }
  
}
