/*
 * Fires a net along the player's line of sight when the item is drawn and then released. Use
 * begins only if the player has a charge item or f_35937_ is set; otherwise the item fails with a
 * sound. On release, m_5551_ measures how long the item was held and passes only full draws to
 * fire. fire runs on the server only. It checks for a charge again, traces blocks and then
 * creatures, draws particle strands, calls Netting.net on any catch, spends one charge and starts
 * a cooldown. The client extension picks the arm pose and hands first-person posing to NetGunHand.
 */
package com.torlevik.natureworkshop.keeper;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torlevik.natureworkshop.keeper.client.NetGunHand;

import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

// Draw and release to fire a net along the line of sight; it catches the first
// living non-player creature in range. Each shot uses up one charge item unless
// the player builds instantly.
public class NetGunItem extends Item {
   /**
    * Reach of a shot in blocks. It sets the far end of the sight line and also how far the entity
    * search box is stretched.
    */
   private static final double RANGE = 20.0D;
   /**
    * The item must be held for at least this many ticks before a release fires.
    */
   public static final int DRAW = 8;

   public NetGunItem(Properties properties) {
      super(properties);
   }

   @Override
   public void initializeClient(Consumer<IClientItemExtensions> consumer) {
      consumer.accept(new IClientItemExtensions() {
         @Override
         public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
            // The bow pose shows only while m_6117_ is true and m_7655_ names this same hand. In
            // every other case the gun is held like a crossbow.
            return entity.m_6117_() && entity.m_7655_() == hand ? HumanoidModel.ArmPose.BOW_AND_ARROW : HumanoidModel.ArmPose.CROSSBOW_HOLD;
         }

         @Override
         public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm, ItemStack stack, float partialTick, float equip, float swing) {
            // Passes everything except the swing value to NetGunHand.transform and returns its
            // answer unchanged.
            return NetGunHand.transform(pose, player, arm, stack, partialTick, equip);
         }
      });
   }

   @Override
   public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
      ItemStack gun = player.m_21120_(hand);
      // This check only decides whether drawing may start. fire looks for the charge again when
      // the item is released.
      boolean charged = player.m_150110_().f_35937_
          || player.m_150109_().m_36030_(new ItemStack(Items.f_42401_)) >= 0;
      if (!charged) {
         // The refusal sound plays only where f_46443_ is false, so it is not played twice.
         if (!level.f_46443_) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11797_,
                SoundSource.PLAYERS, 0.6F, 1.4F);
         }
         return InteractionResultHolder.m_19100_(gun);
      }
      // Drawing starts here, which is what leads to m_5551_ being called with the time left.
      player.m_6672_(hand);
      return InteractionResultHolder.m_19096_(gun);
   }

   @Override
   public int m_8105_(ItemStack stack) {
      // m_5551_ subtracts timeLeft from this same 72000, so the two numbers must stay equal.
      return 72000;
   }

   @Override
   public UseAnim m_6164_(ItemStack stack) {
      return UseAnim.BOW;
   }

   @Override
   public void m_5551_(ItemStack gun, Level level, LivingEntity user, int timeLeft) {
      // For example, releasing with timeLeft 71995 gives 5 ticks held, which is under DRAW (8), so
      // nothing happens. Releasing with timeLeft 71990 gives 10 ticks, so the gun fires.
      if (!(user instanceof Player player) || 72000 - timeLeft < DRAW) {
         return;
      }
      fire(gun, level, player);
   }

   private void fire(ItemStack gun, Level level, Player player) {
      // Particles, sounds, the catch and charge use all happen on the server only.
      if (!(level instanceof ServerLevel server)) {
         return;
      }
      // A missed shot still spends its charge.
      boolean charged = player.m_150110_().f_35937_;
      // The charge may have gone while the gun was drawn, so the slot is looked up again. The
      // value -1 only fills the slot when no charge is spent.
      int slot = charged ? -1 : player.m_150109_().m_36030_(new ItemStack(Items.f_42401_));
      if (!charged && slot < 0) {
         return;
      }

      Vec3 eye = player.m_146892_();
      Vec3 look = player.m_20252_(1.0F);
      // The far point is eye plus look scaled by RANGE, which is 20 blocks along the view.
      Vec3 end = eye.m_82549_(look.m_82490_(RANGE));

      // A wall stops the net; a creature inside the far point stops it sooner.
      HitResult wall = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
          ClipContext.Fluid.NONE, player));
      // When a block is hit, the shot is shortened to the hit point.
      if (wall.m_6662_() != HitResult.Type.MISS) {
         end = wall.m_82450_();
      }
      // The search box is the player's box stretched along the whole 20-block look vector, then
      // grown by 1 on every side.
      AABB swept = player.m_20191_().m_82369_(look.m_82490_(RANGE)).m_82400_(1.0D);
      // Candidates must be LivingEntity, must not be Player, and must pass m_6084_ and m_6087_.
      // The distance limit uses end after clipping, so a creature behind the wall is out of reach.
      EntityHitResult hit = ProjectileUtil.m_37287_(player, eye, end, swept,
          e -> e instanceof LivingEntity && !(e instanceof Player) && e.m_6084_() && e.m_6087_(),
          eye.m_82557_(end));
      // Strands end at the creature when one is hit, or otherwise at the wall or the full range.
      Vec3 to = hit != null ? hit.m_82450_() : end;

      // Strands out of the muzzle, along the line of flight.
      ItemParticleOption strand = new ItemParticleOption(ParticleTypes.f_123752_, new ItemStack(Items.f_41863_));
      // Puffs start 1 block from the eye and repeat every 0.6 blocks. For a 10-block shot, d runs
      // 1, 1.6, … up to about 9.4, which is roughly 15 puffs.
      double length = eye.m_82554_(to);
      for (double d = 1.0D; d < length; d += 0.6D) {
         Vec3 p = eye.m_82549_(look.m_82490_(d));
         // Each puff is placed 0.15 below the sight line.
         server.m_8767_(strand, p.f_82479_, p.f_82480_ - 0.15D, p.f_82481_, 1, 0.05D, 0.05D, 0.05D, 0.0D);
      }
      level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11847_,
          SoundSource.PLAYERS, 0.8F, 0.7F);

      if (hit != null) {
         Entity target = hit.m_82443_();
         // The cast holds because the filter admits only LivingEntity.
         Netting.net((LivingEntity)target);
         level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
             SoundEvents.f_12642_, SoundSource.PLAYERS, 1.0F, 0.8F);
         // The hit burst is 16 particles at 60% of the target's height, spread by its width and
         // height.
         server.m_8767_(strand, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.6D,
             target.m_20189_(), 16, target.m_20205_() * 0.4D, target.m_20206_() * 0.3D,
             target.m_20205_() * 0.4D, 0.02D);
      }

      // Both hits and misses reach this point, so every shot fired spends one charge from the slot
      // found earlier.
      if (!charged) {
         player.m_150109_().m_7407_(slot, 1);
      }
      // The 20-tick cooldown also applies when no charge was spent.
      player.m_36335_().m_41524_(this, 20);
   }
}
