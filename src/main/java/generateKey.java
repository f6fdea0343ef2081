/**
 * Turns a 15-digit string into a 21-character key. Each digit is shifted by one of two offsets
 * derived from digit sums. The digits at indexes 3, 7 and 11 are replaced by 3-character entries
 * from the caller's code table, and other shifted values of 10 or more become characters from a
 * fixed table. Characters are then swapped in fixed pairs. Input of any other length comes back as
 * an unchanged copy.
 */
public class generateKey{

  public generateKey()  {



  }

/*key separation with  Interval of 3  and generation */

  public StringBuffer KeyGen(StringBuffer str,String[] codeset)
 
  {
  StringBuffer keybuff;
  keybuff = new StringBuffer(40);
  keybuff.append(str);
  if(keybuff.length()==15)
  { 
   char[] Stochaaset = {'1','L','U','Q','1','4','O','4','T','L'};
   int[] Finalkey = new int[20];
   int hij=0,jkl=0;
   int sum=0;
   int evenNo=0;
    for(int dop=0;dop<keybuff.length();dop++)
    {
    // Subtracting 48, the code of '0', gives each digit's value; evenNo sums the digits at indexes
    // 0, 2, ..., 14.
    sum+=(keybuff.charAt(dop)-48);
    Finalkey[dop]=(keybuff.charAt(dop)-48);
    if(!((dop+1)%2==0))
    evenNo+=keybuff.charAt(dop)-48;
   }
  // Each divisor is a digit plus 2, so it is never zero; for example, a digit sum of 60 and a
  // third digit of 3 give lol = 60 % 5 = 0.
  int  lol = sum%(Finalkey[2]+2);
  int kil = evenNo%(Finalkey[4]+2);
  for( int ls=0;ls<keybuff.length();ls++)
  {
  if(!((ls+1)%2==0))
{Finalkey[ls] =  Finalkey[ls]+lol;}
else
 {Finalkey[ls] =  Finalkey[ls]+kil;}
}    
int str_val=0;  
int alphkeyid=0;
     // overwrite the buffer in place; every fourth digit becomes a 3-character code
     for(int kis1=0;kis1<15; kis1++)
         {
             // Inserting pushes the unread tail to the right while the other indexes overwrite one
             // character, so 12 + 9 = 21 characters are written.
             if(kis1%4==3)
             { 
 keybuff.insert(str_val,codeset[Finalkey[kis1]]);
                str_val+=3;
               }
      else{ 
        if(Finalkey[kis1]>=10)
       { 
           keybuff.setCharAt(str_val,Stochaaset[Finalkey[kis1]-10]);
          }
           else
           {
             keybuff.setCharAt(str_val,(char)(Finalkey[kis1]+48));
                  }
            str_val++;      

            }   

}

// Drop the leftover input characters beyond the 21 written.
keybuff.delete(str_val,keybuff.length());
// swap each character at positions 2, 5, 8, ... with the one after it
for(int sk=1;sk<20;sk++)
 {
           if(((sk+1)%3)==0)
           { char jl =(char)keybuff.charAt(sk);
            
              keybuff.setCharAt(sk,(char)keybuff.charAt(sk+1));
              keybuff.setCharAt(sk+1,(char)jl);
         }
  }
 }

 return keybuff;
}}
