/*
 * Carries one Item through drag and drop as a Transferable that offers a single flavor, built once
 * in the static block, and hands itself back as the transfer data. Drop targets then read the
 * item, check it against another transferable's item with canAccept or canDrop, or query its
 * properties. A Payload can be attached separately.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * 物品数据包裹，用于拖放时传递物品
 */
public class ItemTransferable implements Transferable
{
   /**
    * DataFlavor.equals compares MIME type and representation class, so the presentable name built
    * below does not affect matching.
    */
   public static final DataFlavor flavor;
   static DataFlavor[] flavors;
   private Item item;
   private Payload payload;

   static
   {
      // XOR-decode the flavor's presentable name
      char[] chars = "".toCharArray();
      int i = 0;
      if (chars.length > 0)
      do
      {
         int mask;
         switch (i % 7)
         {
         case 0:
            mask = 89;
            break;
         case 1:
            mask = 41;
            break;
         case 2:
            mask = 54;
            break;
         case 3:
            mask = 117;
            break;
         case 4:
            mask = 72;
            break;
         case 5:
            mask = 116;
            break;
         default:
            mask = 48;
            break;
         }
         // Each character is XORed with 119 combined with a mask chosen by its index modulo 7, so
         // the mask pattern repeats every seven characters.
         chars[i] = (char)(chars[i] ^ (119 ^ mask));
         i++;
      } while (i < chars.length);
      // The class-based constructor gives a serialized-object MIME type whose representation class
      // is ItemTransferable itself.
      flavor = new DataFlavor(ItemTransferable.class, new String(chars).intern());
      // getTransferDataFlavors returns this same array instance, not a copy.
      flavors = new DataFlavor[] { flavor };
   }

   public Item getItem()
   {
      return this.item;
   }

   public Payload getPayload() {
      return this.payload;
   }

   public void setPayload(Payload paramPayload) {
      this.payload = paramPayload;
   }

   public void setItem(Item paramItem) {
      this.item = paramItem;
   }

   public ItemTransferable(Item paramItem)
   {
      this.item = paramItem;
   }

   public boolean hasItem()
   {
      if (this.item != null) {
         return this.item.isPresent();
      }
      return false;
   }

   /**
    * False when the argument is null or either side lacks an item; otherwise this item decides
    * whether it accepts the other one.
    */
   public boolean canAccept(ItemTransferable paramItemTransferable) {
      Object localObject = null;
      if (paramItemTransferable != null)
         localObject = paramItemTransferable.getItem();
      if (localObject == null)
         return false;
      if (this.item != null)
         return this.item.canAccept((Item)localObject);
      return false;
   }

   public boolean canDrop(ItemTransferable paramItemTransferable) {
      Object localObject = null;
      if (paramItemTransferable != null)
         localObject = paramItemTransferable.getItem();
      if (localObject == null)
         return false;
      if (this.item != null)
         return this.item.canDrop((Item)localObject);
      return false;
   }

   /**
    * Dispatcher items answer for themselves and any other item goes through Reflect; exceptions
    * from either reach the caller.
    */
   public Object getProperty(String paramString) throws Exception {
      if (this.item == null)
         return null;
      if ((this.item instanceof Dispatcher)) {
         return ((Dispatcher)this.item).getProperty(paramString);
      }
      return Reflect.getProperty(paramString, this.item);
   }

   @Override
   public DataFlavor[] getTransferDataFlavors()
   {
      return flavors;
   }

   @Override
   public boolean isDataFlavorSupported(DataFlavor paramDataFlavor) {
      return paramDataFlavor.equals(flavor);
   }

   @Override
   public Object getTransferData(DataFlavor paramDataFlavor) throws UnsupportedFlavorException, IOException
   {
      if (paramDataFlavor.equals(flavor)) {
         // The receiver gets this very object, so a payload set later is visible to it.
         return this;
      }
      throw new UnsupportedFlavorException(paramDataFlavor);
   }

   @Override
   public ItemTransferable clone() {
      return new ItemTransferable(this.item);
   }

   /**
    * A null rule accepts everything; otherwise the rule is asked even when no item is held.
    */
   public boolean accepts(CompositeRule paramCompositeRule)
   {
      if (paramCompositeRule == null)
         return true;
      return paramCompositeRule.matches(this.item);
   }
}
