// Stand-in for the Firebase Realtime Database (not served by any registry here): the error a
// cancelled listener gets. The local tree never cancels one.
package com.google.firebase.database;

public class DatabaseError {
}
